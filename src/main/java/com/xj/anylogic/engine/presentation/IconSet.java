/*
 * Loads toolbar, status, popup and inspect images from resources beside this class when an
 * instance is built. The inspect images also get derived variants: tintImage makes a colored
 * version and fadeImage a half-transparent one, and each falls back to the source image if drawing
 * fails. The two larger window icons load lazily in getWindowIcons, and isWindowIcon recognises
 * any of the three frame images by reference.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.internal.support.EngineHelpers;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

final class IconSet
{
	/**
	 * Every eager icon field is loaded as the instance is built, so one IconSet holds all of these
	 * images for its lifetime.
	 */
	final ImageIcon frameIcon = new ImageIcon(getClass().getResource("frame_icon.gif"));
	/**
	 * Loaded on the first getWindowIcons call and reused afterwards.
	 */
	private ImageIcon frameIcon32 = null;
	private ImageIcon frameIcon48 = null;
	final ImageIcon toolbarOpen = new ImageIcon(getClass().getResource("toolbar_open.gif"));
	final ImageIcon toolbarSave = new ImageIcon(getClass().getResource("toolbar_save.gif"));
	final ImageIcon toolbarOpenExperiment =
	    new ImageIcon(getClass().getResource("toolbar_open_experiment.gif"));
	final ImageIcon toolbarSaveExperiment =
	    new ImageIcon(getClass().getResource("toolbar_save_experiment.gif"));
	final ImageIcon toolbarRun = new ImageIcon(getClass().getResource("toolbar_run.gif"));
	final ImageIcon toolbarPause = new ImageIcon(getClass().getResource("toolbar_pause.gif"));
	final ImageIcon toolbarRunUntil = new ImageIcon(getClass().getResource("toolbar_run_until.gif"));
	final ImageIcon toolbarPauseAt = new ImageIcon(getClass().getResource("toolbar_pause_at.gif"));
	final ImageIcon toolbarRunFor = new ImageIcon(getClass().getResource("toolbar_run_for.gif"));
	final ImageIcon toolbarPauseIn = new ImageIcon(getClass().getResource("toolbar_pause_in.gif"));
	final ImageIcon toolbarExtension =
	    new ImageIcon(getClass().getResource("toolbar_extension.gif"));
	final ImageIcon toolbarStep = new ImageIcon(getClass().getResource("toolbar_step.gif"));
	final ImageIcon toolbarStop = new ImageIcon(getClass().getResource("toolbar_stop.gif"));
	final ImageIcon toolbarX1 = new ImageIcon(getClass().getResource("toolbar_x1.gif"));
	final ImageIcon toolbarSlowDown = new ImageIcon(getClass().getResource("toolbar_slow_down.gif"));
	final ImageIcon toolbarSpeedUp = new ImageIcon(getClass().getResource("toolbar_speed_up.gif"));
	final ImageIcon toolbarVirtualTime =
	    new ImageIcon(getClass().getResource("toolbar_virtual_time.gif"));
	final ImageIcon toolbarRefresh = new ImageIcon(getClass().getResource("toolbar_refresh.gif"));
	final ImageIcon toolbarFrameRate =
	    new ImageIcon(getClass().getResource("toolbar_frame_rate.gif"));
	final ImageIcon toolbarFramesDown =
	    new ImageIcon(getClass().getResource("toolbar_frames_down.gif"));
	final ImageIcon toolbarFramesUp =
	    new ImageIcon(getClass().getResource("toolbar_frames_up.gif"));
	final ImageIcon toolbarAntiAliasing =
	    new ImageIcon(getClass().getResource("toolbar_anti_aliasing.gif"));
	final ImageIcon toolbarEnhancedModelAnimation =
	    new ImageIcon(getClass().getResource("toolbar_enhanced_model_animation.gif"));
	final ImageIcon toolbarDisableShaders =
	    new ImageIcon(getClass().getResource("toolbar_disable_shaders.png"));
	final ImageIcon toolbarLevelTop = new ImageIcon(getClass().getResource("toolbar_level_top.gif"));
	final ImageIcon toolbarLevelRoot =
	    new ImageIcon(getClass().getResource("toolbar_level_root.gif"));
	final ImageIcon toolbarLevelUp = new ImageIcon(getClass().getResource("toolbar_level_up.gif"));
	final ImageIcon toolbarZoomOut = new ImageIcon(getClass().getResource("toolbar_zoom_out.gif"));
	final ImageIcon toolbarZoomIn = new ImageIcon(getClass().getResource("toolbar_zoom_in.gif"));
	final ImageIcon toolbarFullScreen =
	    new ImageIcon(getClass().getResource("toolbar_full_screen.gif"));
	final ImageIcon toolbarHome = new ImageIcon(getClass().getResource("toolbar_home.gif"));
	final ImageIcon toolbarShowArea =
	    new ImageIcon(getClass().getResource("toolbar_show_area.gif"));
	final ImageIcon popupShowArea = new ImageIcon(getClass().getResource("popup_show_area.gif"));
	final ImageIcon toolbarCustomize =
	    new ImageIcon(getClass().getResource("toolbar_customize.gif"));
	final ImageIcon toolbarLogoHighlighted =
	    new ImageIcon(getClass().getResource("toolbar_logo_highlighted.png"));
	final ImageIcon toolbarWarning =
	    new ImageIcon(getClass().getResource("toolbar_warning.gif"));
	final ImageIcon statusIdle = new ImageIcon(getClass().getResource("status_idle.gif"));
	final ImageIcon statusPaused = new ImageIcon(getClass().getResource("status_paused.gif"));
	final ImageIcon statusRunning = new ImageIcon(getClass().getResource("status_running.gif"));
	final ImageIcon statusFinished = new ImageIcon(getClass().getResource("status_finished.gif"));
	final ImageIcon statusError = new ImageIcon(getClass().getResource("status_error.gif"));
	final ImageIcon statusPleaseWait =
	    new ImageIcon(getClass().getResource("status_please_wait.gif"));
	final ImageIcon statusRtViolation =
	    new ImageIcon(getClass().getResource("status_rt_violation.gif"));
	final ImageIcon statusDiscrete = new ImageIcon(getClass().getResource("status_discrete.gif"));
	final ImageIcon statusContinuous =
	    new ImageIcon(getClass().getResource("status_continuous.gif"));
	final ImageIcon statusGarbageCollection =
	    new ImageIcon(getClass().getResource("status_garbage_collection.gif"));
	final ImageIcon popupCopy = new ImageIcon(getClass().getResource("popup_copy.gif"));
	final ImageIcon popupClose = new ImageIcon(getClass().getResource("popup_close.gif"));
	final ImageIcon popupDateTime = new ImageIcon(getClass().getResource("popup_date_time.gif"));

	final Image inspectTextImage = new ImageIcon(getClass().getResource("inspect_text.png")).getImage();
	/**
	 * Derived images read the field initialized just above, so each of these declarations must
	 * stay after its source.
	 */
	final Image inspectTextTinted = tintImage(inspectTextImage, ParameterPanel.limeColor);
	final Image inspectChartImage = new ImageIcon(getClass().getResource("inspect_chart.png")).getImage();
	final Image inspectChartTinted = tintImage(inspectChartImage, ParameterPanel.limeColor);
	final Image inspectChartFaded = fadeImage(inspectChartImage);
	final Image inspectEditImage = new ImageIcon(getClass().getResource("inspect_edit.png")).getImage();
	final Image inspectEditTinted = tintImage(inspectEditImage, ParameterPanel.limeColor);
	final Image inspectEditFaded = fadeImage(inspectEditImage);
	final Image inspectCloseImage = new ImageIcon(getClass().getResource("inspect_close.png")).getImage();
	/**
	 * The close image is tinted red, where the others use the lime color.
	 */
	final Image inspectCloseTinted = tintImage(inspectCloseImage, Color.RED);

	/**
	 * Returns a new image of the source's size, or the source itself when the color is null.
	 */
	private static Image tintImage(Image img, Color c)
	{
		if (c == null)
			return img;
		try
		{
			int iw = img.getWidth(null);
			int ih = img.getHeight(null);
			BufferedImage i = EngineHelpers.createImage(iw, ih, true);
			Graphics2D g = i.createGraphics();
			try
			{
				g.setColor(c);
				// Fills the whole canvas with the tint, then draws the source with the Porter-Duff
				// XOR rule; because the canvas is opaque, the source's own colors never show and
				// it only removes tint where it is opaque: a fully opaque icon pixel becomes
				// transparent, a transparent one keeps the tint, and alpha 0.25 leaves the tint at
				// 0.75.
				g.fillRect(0, 0, iw, ih);
				try
				{
					g.setComposite(AlphaComposite.Xor);
				}
				catch (Throwable t2)
				{
					// If the XOR composite cannot be set, the source is drawn over the tint with
					// the default composite instead.
					EngineHelpers.logError(t2);
				}
				g.drawImage(img, 0, 0, null);
			}
			finally
			{
				// Disposes the graphics even when drawing throws.
				g.dispose();
			}
			return i;
		}
		catch (Throwable t)
		{
			// some error, we not going to tint the image then
			EngineHelpers.logError(t);
		}
		// Reached only after something above threw; the untinted source is returned once the error
		// is logged.
		return img;
	}

	/**
	 * Copies the image into a new buffered image and halves every pixel's alpha, leaving the color
	 * channels as they were.
	 */
	private static Image fadeImage(Image img)
	{
		try
		{
			int iw = img.getWidth(null);
			int ih = img.getHeight(null);
			BufferedImage i = EngineHelpers.createImage(iw, ih, true);
			Graphics2D g = i.createGraphics();
			try
			{
				g.drawImage(img, 0, 0, null);
			}
			finally
			{
				g.dispose();
			}
			// Reads all pixels as packed ARGB ints, row by row with a scan width of iw.
			int[] rgb = i.getRGB(0, 0, iw, ih, null, 0, iw);
			// Shifting right by one moves the alpha byte down a bit and the mask keeps only the
			// top byte, so alpha 0xff becomes 0x7f and 0x80 becomes 0x40; the low 24 bits come
			// from the unshifted pixel.
			for (int x = 0; x < rgb.length; x++)
			{
				// halve the alpha, keep the color
				rgb[x] = (rgb[x] & 0xffffff) | ((rgb[x] >>> 1) & ~0xffffff);
			}
			i.setRGB(0, 0, iw, ih, rgb, 0, iw);
			return i;
		}
		catch (Throwable t)
		{
			// error, we using the full image then
			EngineHelpers.logError(t);
		}
		// On failure the source is returned at full opacity.
		return img;
	}

	/**
	 * Builds a new three-element list on each call: the base frame icon, then the 32 and 48
	 * variants.
	 */
	final List<Image> getWindowIcons()
	{
		if (frameIcon32 == null)
			frameIcon32 = new ImageIcon(getClass().getResource("frame_icon32.gif"));
		if (frameIcon48 == null)
			frameIcon48 = new ImageIcon(getClass().getResource("frame_icon48.gif"));
		List<Image> l = new ArrayList<Image>(3);
		l.add(frameIcon.getImage());
		l.add(frameIcon32.getImage());
		l.add(frameIcon48.getImage());
		return l;
	}

	/**
	 * Compares by reference with the images the icons hold, so only those exact Image objects
	 * match; it dereferences the two lazily loaded icons, so getWindowIcons must have run first.
	 */
	final boolean isWindowIcon(final Image icon)
	{
		return icon == frameIcon.getImage() || icon == frameIcon32.getImage()
		    || icon == frameIcon48.getImage();
	}
}
