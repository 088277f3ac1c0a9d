/*
 * Provides named java.awt.Color constants, lookups between color names, packed ARGB integers and
 * palette indices, a few color arithmetic helpers, and a set of built-in surface textures. Class
 * initialization runs in textual order: the color fields are built first, then the first static
 * block fills two mirrored name/value maps and two parallel 140-slot palette arrays, and the
 * second static block builds each Texture through createTexture and registers it in
 * texturesByName. createTexture resolves image URLs through findTextureUrl, which reads a list of
 * packaged texture paths on its first call and answers only for paths on that list. The lookup
 * state in resourceLookupEnabled and availableTextureFiles is shared by every texture creation, so
 * one listed-but-missing file turns off every later lookup. Everything is static and the class
 * cannot be instantiated.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicLegacyAPI;
import com.xj.anylogic.engine.internal.support.EngineHelpers;

import java.awt.Color;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Some common colors and color utilities.
 */
public final class UtilitiesColor {
	/**
	 * No instances.
	 */
	private UtilitiesColor() {
		// Throwing here, rather than only hiding the constructor, also stops an instance from
		// being created by reflection.
		throw new UnsupportedOperationException();
	}

	/**
	 * Length of both colorValueIndex and standardColors. The static block fills every slot from 0
	 * to 139, so changing this value needs matching slot assignments there; otherwise the extra
	 * slots stay null and indexToIntColorConstant and getStandardColor return null for them.
	 */
	public static final int MAX_COLORS = 140;

	/**
	 * Each color below is built from a packed 0xRRGGBB int through the one-argument Color
	 * constructor, which makes it fully opaque (alpha 255). Its getRGB() is therefore that int
	 * with the top byte set, which is the negative form used as the key in colorNamesByValue.
	 */
	public static final Color antiqueWhite = new Color(16444375);

	/**
	 * aqua and cyan are built from the same int, as are fuchsia and magenta, so each pair is equal
	 * by equals() but the two are distinct instances. Only cyan and magenta appear in the name
	 * maps and palette arrays, so a name lookup for the shared value returns "cyan" or "magenta".
	 */
	public static final Color aqua = new Color(65535);

	public static final Color aquamarine = new Color(8388564);

	public static final Color azure = new Color(15794175);

	public static final Color beige = new Color(16119260);

	public static final Color bisque = new Color(16770244);

	/**
	 * new Color(0) is opaque black: getRGB() gives 0xFF000000, which is -16777216, the key stored
	 * for "black" in colorNamesByValue and slot 0 of colorValueIndex.
	 */
	public static final Color black = new Color(0);

	public static final Color blanchedAlmond = new Color(16772045);

	/**
	 * 255 is 0x0000FF, so only the blue channel is set; adding the alpha byte gives -16776961, the
	 * value paired with "blue" in both maps.
	 */
	public static final Color blue = new Color(255);

	public static final Color blueViolet = new Color(9055202);

	public static final Color brown = new Color(10824234);

	public static final Color burlyWood = new Color(14596231);

	public static final Color cadetBlue = new Color(6266528);

	public static final Color chartreuse = new Color(8388352);

	public static final Color chocolate = new Color(13789470);

	public static final Color coral = new Color(16744272);

	public static final Color cornflowerBlue = new Color(6591981);

	public static final Color cornsilk = new Color(16775388);

	public static final Color crimson = new Color(14423100);

	public static final Color cyan = new Color(65535);

	public static final Color darkBlue = new Color(139);

	public static final Color darkCyan = new Color(35723);

	public static final Color darkGoldenRod = new Color(12092939);

	/**
	 * 4210752 is 0x404040, so red, green and blue are all 64; with alpha it is -12566464, slot 1
	 * of the palette.
	 */
	public static final Color darkGray = new Color(4210752);

	public static final Color darkGreen = new Color(25600);

	public static final Color darkKhaki = new Color(12433259);

	public static final Color darkMagenta = new Color(9109643);

	public static final Color darkOliveGreen = new Color(5597999);

	public static final Color darkOrange = new Color(16747520);

	public static final Color darkOrchid = new Color(10040012);

	public static final Color darkRed = new Color(9109504);

	public static final Color darkSalmon = new Color(15308410);

	public static final Color darkSeaGreen = new Color(9419919);

	public static final Color darkSlateBlue = new Color(4734347);

	public static final Color darkSlateGray = new Color(3100495);

	public static final Color darkTurquoise = new Color(52945);

	public static final Color darkViolet = new Color(9699539);

	public static final Color deepPink = new Color(16716947);

	public static final Color deepSkyBlue = new Color(49151);

	public static final Color dimGray = new Color(6908265);

	public static final Color dodgerBlue = new Color(2003199);

	public static final Color feldspar = new Color(13734517);

	public static final Color fireBrick = new Color(11674146);

	public static final Color floralWhite = new Color(16775920);

	public static final Color forestGreen = new Color(2263842);

	public static final Color fuchsia = new Color(16711935);

	public static final Color gainsboro = new Color(14474460);

	public static final Color ghostWhite = new Color(16316671);

	public static final Color gold = new Color(16766720);

	public static final Color goldenRod = new Color(14329120);

	/**
	 * 8421504 is 0x808080, with all three channels at 128. This is the color reused by several
	 * texture ambients and by three of the markup defaults below.
	 */
	public static final Color gray = new Color(8421504);

	public static final Color green = new Color(32768);

	public static final Color greenYellow = new Color(11403055);

	public static final Color honeyDew = new Color(15794160);

	public static final Color hotPink = new Color(16738740);

	public static final Color indianRed = new Color(13458524);

	public static final Color indigo = new Color(4915330);

	public static final Color ivory = new Color(16777200);

	public static final Color khaki = new Color(15787660);

	public static final Color lavender = new Color(15132410);

	public static final Color lavenderBlush = new Color(16773365);

	public static final Color lawnGreen = new Color(8190976);

	public static final Color lemonChiffon = new Color(16775885);

	public static final Color lightBlue = new Color(11393254);

	public static final Color lightCoral = new Color(15761536);

	public static final Color lightCyan = new Color(14745599);

	public static final Color lightGoldenRodYellow = new Color(16448210);

	public static final Color lightGrey = new Color(13882323);

	public static final Color lightGreen = new Color(9498256);

	public static final Color lightPink = new Color(16758465);

	public static final Color lightSalmon = new Color(16752762);

	public static final Color lightSeaGreen = new Color(2142890);

	public static final Color lightSkyBlue = new Color(8900346);

	public static final Color lightSlateBlue = new Color(8679679);

	public static final Color lightSlateGray = new Color(7833753);

	public static final Color lightSteelBlue = new Color(11584734);

	public static final Color lightYellow = new Color(16777184);

	public static final Color lime = new Color(65280);

	public static final Color limeGreen = new Color(3329330);

	public static final Color linen = new Color(16445670);

	public static final Color magenta = new Color(16711935);

	public static final Color maroon = new Color(8388608);

	public static final Color mediumAquaMarine = new Color(6737322);

	public static final Color mediumBlue = new Color(205);

	public static final Color mediumOrchid = new Color(12211667);

	public static final Color mediumPurple = new Color(9662680);

	public static final Color mediumSeaGreen = new Color(3978097);

	public static final Color mediumSlateBlue = new Color(8087790);

	public static final Color mediumSpringGreen = new Color(64154);

	public static final Color mediumTurquoise = new Color(4772300);

	public static final Color mediumVioletRed = new Color(13047173);

	public static final Color midnightBlue = new Color(1644912);

	public static final Color mintCream = new Color(16121850);

	public static final Color mistyRose = new Color(16770273);

	public static final Color moccasin = new Color(16770229);

	public static final Color navajoWhite = new Color(16768685);

	public static final Color navy = new Color(128);

	public static final Color oldLace = new Color(16643558);

	public static final Color olive = new Color(8421376);

	public static final Color oliveDrab = new Color(7048739);

	public static final Color orange = new Color(16753920);

	public static final Color orangeRed = new Color(16729344);

	public static final Color orchid = new Color(14315734);

	public static final Color paleGoldenRod = new Color(15657130);

	public static final Color paleGreen = new Color(10025880);

	public static final Color paleTurquoise = new Color(11529966);

	public static final Color paleVioletRed = new Color(14184595);

	public static final Color papayaWhip = new Color(16773077);

	public static final Color peachPuff = new Color(16767673);

	public static final Color peru = new Color(13468991);

	public static final Color pink = new Color(16761035);

	public static final Color plum = new Color(14524637);

	public static final Color powderBlue = new Color(11591910);

	public static final Color purple = new Color(8388736);

	/**
	 * 16711680 is 0xFF0000. With the alpha byte added, getRGB() is 0xFFFF0000, which is -65536,
	 * the value stored for "red" and in palette slot 9.
	 */
	public static final Color red = new Color(16711680);

	public static final Color rosyBrown = new Color(12357519);

	public static final Color royalBlue = new Color(4286945);

	public static final Color saddleBrown = new Color(9127187);

	public static final Color salmon = new Color(16416882);

	public static final Color sandyBrown = new Color(16032864);

	public static final Color seaGreen = new Color(3050327);

	public static final Color seaShell = new Color(16774638);

	public static final Color sienna = new Color(10506797);

	public static final Color silver = new Color(12632256);

	public static final Color skyBlue = new Color(8900331);

	public static final Color slateBlue = new Color(6970061);

	public static final Color slateGray = new Color(7372944);

	public static final Color snow = new Color(16775930);

	public static final Color springGreen = new Color(65407);

	public static final Color steelBlue = new Color(4620980);

	public static final Color tan = new Color(13808780);

	public static final Color teal = new Color(32896);

	public static final Color thistle = new Color(14204888);

	public static final Color tomato = new Color(16737095);

	public static final Color turquoise = new Color(4251856);

	public static final Color violet = new Color(15631086);

	public static final Color violetRed = new Color(13639824);

	public static final Color wheat = new Color(16113331);

	/**
	 * 16777215 is 0xFFFFFF; adding the alpha byte makes every bit set, so getRGB() is -1, the key
	 * for "white".
	 */
	public static final Color white = new Color(16777215);

	public static final Color whiteSmoke = new Color(16119285);

	public static final Color yellow = new Color(16776960);

	public static final Color yellowGreen = new Color(10145074);

	/**
	 * All four channels are zero, including alpha. getRGB() is therefore 0, which is not a key in
	 * colorNamesByValue, and this color has no palette slot, so name and index lookups never
	 * return it.
	 */
	public static final Color transparent = new Color(0, 0, 0, 0);

	/**
	 * Holds null rather than a Color. Any helper here that reads channels from its argument, such
	 * as lerpColor, semiTransparent or darker, would throw NullPointerException if given this
	 * value.
	 */
	public static final Color controlDefault = null;

	/**
	 * The upper-case fields from here on are aliases assigned the very instances held by the
	 * camel-case fields above, so == holds between each pair. They work only because they come
	 * later in textual order; an alias placed above its source would be initialized to null.
	 */
	@AnyLogicLegacyAPI
	public static final Color ANTIQUE_WHITE = antiqueWhite;

	@AnyLogicLegacyAPI
	public static final Color AQUA = aqua;

	@AnyLogicLegacyAPI
	public static final Color AQUAMARINE = aquamarine;

	@AnyLogicLegacyAPI
	public static final Color AZURE = azure;

	@AnyLogicLegacyAPI
	public static final Color BEIGE = beige;

	@AnyLogicLegacyAPI
	public static final Color BISQUE = bisque;

	@AnyLogicLegacyAPI
	public static final Color BLACK = black;

	@AnyLogicLegacyAPI
	public static final Color BLANCHED_ALMOND = blanchedAlmond;

	@AnyLogicLegacyAPI
	public static final Color BLUE = blue;

	@AnyLogicLegacyAPI
	public static final Color BLUE_VIOLET = blueViolet;

	@AnyLogicLegacyAPI
	public static final Color BROWN = brown;

	@AnyLogicLegacyAPI
	public static final Color BURLY_WOOD = burlyWood;

	@AnyLogicLegacyAPI
	public static final Color CADET_BLUE = cadetBlue;

	@AnyLogicLegacyAPI
	public static final Color CHARTREUSE = chartreuse;

	@AnyLogicLegacyAPI
	public static final Color CHOCOLATE = chocolate;

	@AnyLogicLegacyAPI
	public static final Color CORAL = coral;

	@AnyLogicLegacyAPI
	public static final Color CORNFLOWER_BLUE = cornflowerBlue;

	@AnyLogicLegacyAPI
	public static final Color CORNSILK = cornsilk;

	@AnyLogicLegacyAPI
	public static final Color CRIMSON = crimson;

	@AnyLogicLegacyAPI
	public static final Color CYAN = cyan;

	@AnyLogicLegacyAPI
	public static final Color DARK_BLUE = darkBlue;

	@AnyLogicLegacyAPI
	public static final Color DARK_CYAN = darkCyan;

	@AnyLogicLegacyAPI
	public static final Color DARK_GOLDENROD = darkGoldenRod;

	@AnyLogicLegacyAPI
	public static final Color DARK_GRAY = darkGray;

	@AnyLogicLegacyAPI
	public static final Color DARK_GREEN = darkGreen;

	@AnyLogicLegacyAPI
	public static final Color DARK_KHAKI = darkKhaki;

	@AnyLogicLegacyAPI
	public static final Color DARK_MAGENTA = darkMagenta;

	@AnyLogicLegacyAPI
	public static final Color DARK_OLIVE_GREEN = darkOliveGreen;

	@AnyLogicLegacyAPI
	public static final Color DARK_ORANGE = darkOrange;

	@AnyLogicLegacyAPI
	public static final Color DARK_ORCHID = darkOrchid;

	@AnyLogicLegacyAPI
	public static final Color DARK_RED = darkRed;

	@AnyLogicLegacyAPI
	public static final Color DARK_SALMON = darkSalmon;

	@AnyLogicLegacyAPI
	public static final Color DARK_SEA_GREEN = darkSeaGreen;

	@AnyLogicLegacyAPI
	public static final Color DARK_SLATE_BLUE = darkSlateBlue;

	@AnyLogicLegacyAPI
	public static final Color DARK_SLATE_GRAY = darkSlateGray;

	@AnyLogicLegacyAPI
	public static final Color DARK_TURQUOISE = darkTurquoise;

	@AnyLogicLegacyAPI
	public static final Color DARK_VIOLET = darkViolet;

	@AnyLogicLegacyAPI
	public static final Color DEEP_PINK = deepPink;

	@AnyLogicLegacyAPI
	public static final Color DEEP_SKY_BLUE = deepSkyBlue;

	@AnyLogicLegacyAPI
	public static final Color DIM_GRAY = dimGray;

	@AnyLogicLegacyAPI
	public static final Color DODGER_BLUE = dodgerBlue;

	@AnyLogicLegacyAPI
	public static final Color FELDSPAR = feldspar;

	@AnyLogicLegacyAPI
	public static final Color FIRE_BRICK = fireBrick;

	@AnyLogicLegacyAPI
	public static final Color FLORAL_WHITE = floralWhite;

	@AnyLogicLegacyAPI
	public static final Color FOREST_GREEN = forestGreen;

	@AnyLogicLegacyAPI
	public static final Color FUCHSIA = fuchsia;

	@AnyLogicLegacyAPI
	public static final Color GAINSBORO = gainsboro;

	@AnyLogicLegacyAPI
	public static final Color GHOST_WHITE = ghostWhite;

	@AnyLogicLegacyAPI
	public static final Color GOLD = gold;

	@AnyLogicLegacyAPI
	public static final Color GOLDEN_ROD = goldenRod;

	@AnyLogicLegacyAPI
	public static final Color GRAY = gray;

	@AnyLogicLegacyAPI
	public static final Color GREEN = green;

	@AnyLogicLegacyAPI
	public static final Color GREEN_YELLOW = greenYellow;

	@AnyLogicLegacyAPI
	public static final Color HONEY_DEW = honeyDew;

	@AnyLogicLegacyAPI
	public static final Color HOT_PINK = hotPink;

	@AnyLogicLegacyAPI
	public static final Color INDIAN_RED = indianRed;

	@AnyLogicLegacyAPI
	public static final Color INDIGO = indigo;

	@AnyLogicLegacyAPI
	public static final Color IVORY = ivory;

	@AnyLogicLegacyAPI
	public static final Color KHAKI = khaki;

	@AnyLogicLegacyAPI
	public static final Color LAVENDER = lavender;

	@AnyLogicLegacyAPI
	public static final Color LAVENDER_BLUSH = lavenderBlush;

	@AnyLogicLegacyAPI
	public static final Color LAWN_GREEN = lawnGreen;

	@AnyLogicLegacyAPI
	public static final Color LEMON_CHIFFON = lemonChiffon;

	@AnyLogicLegacyAPI
	public static final Color LIGHT_BLUE = lightBlue;

	@AnyLogicLegacyAPI
	public static final Color LIGHT_CORAL = lightCoral;

	@AnyLogicLegacyAPI
	public static final Color LIGHT_CYAN = lightCyan;

	@AnyLogicLegacyAPI
	public static final Color LIGHT_GOLDEN_ROD_YELLOW = lightGoldenRodYellow;

	@AnyLogicLegacyAPI
	public static final Color LIGHT_GREY = lightGrey;

	@AnyLogicLegacyAPI
	public static final Color LIGHT_GREEN = lightGreen;

	@AnyLogicLegacyAPI
	public static final Color LIGHT_PINK = lightPink;

	@AnyLogicLegacyAPI
	public static final Color LIGHT_SALMON = lightSalmon;

	@AnyLogicLegacyAPI
	public static final Color LIGHT_SEA_GREEN = lightSeaGreen;

	@AnyLogicLegacyAPI
	public static final Color LIGHT_SKY_BLUE = lightSkyBlue;

	@AnyLogicLegacyAPI
	public static final Color LIGHT_SLATE_BLUE = lightSlateBlue;

	@AnyLogicLegacyAPI
	public static final Color LIGHT_SLATE_GRAY = lightSlateGray;

	@AnyLogicLegacyAPI
	public static final Color LIGHT_STEEL_BLUE = lightSteelBlue;

	@AnyLogicLegacyAPI
	public static final Color LIGHT_YELLOW = lightYellow;

	@AnyLogicLegacyAPI
	public static final Color LIME = lime;

	@AnyLogicLegacyAPI
	public static final Color LIME_GREEN = limeGreen;

	@AnyLogicLegacyAPI
	public static final Color LINEN = linen;

	@AnyLogicLegacyAPI
	public static final Color MAGENTA = magenta;

	@AnyLogicLegacyAPI
	public static final Color MAROON = maroon;

	@AnyLogicLegacyAPI
	public static final Color MEDIUM_AQUA_MARINE = mediumAquaMarine;

	@AnyLogicLegacyAPI
	public static final Color MEDIUM_BLUE = mediumBlue;

	@AnyLogicLegacyAPI
	public static final Color MEDIUM_ORCHID = mediumOrchid;

	@AnyLogicLegacyAPI
	public static final Color MEDIUM_PURPLE = mediumPurple;

	@AnyLogicLegacyAPI
	public static final Color MEDIUM_SEAGREEN = mediumSeaGreen;

	@AnyLogicLegacyAPI
	public static final Color MEDIUM_SLATEBLUE = mediumSlateBlue;

	@AnyLogicLegacyAPI
	public static final Color MEDIUM_SPRINGGREEN = mediumSpringGreen;

	@AnyLogicLegacyAPI
	public static final Color MEDIUM_TURQUOISE = mediumTurquoise;

	@AnyLogicLegacyAPI
	public static final Color MEDIUM_VIOLETRED = mediumVioletRed;

	@AnyLogicLegacyAPI
	public static final Color MIDNIGHT_BLUE = midnightBlue;

	@AnyLogicLegacyAPI
	public static final Color MINT_CREAM = mintCream;

	@AnyLogicLegacyAPI
	public static final Color MISTY_ROSE = mistyRose;

	@AnyLogicLegacyAPI
	public static final Color MOCCASIN = moccasin;

	@AnyLogicLegacyAPI
	public static final Color NAVAJO_WHITE = navajoWhite;

	@AnyLogicLegacyAPI
	public static final Color NAVY = navy;

	@AnyLogicLegacyAPI
	public static final Color OLD_LACE = oldLace;

	@AnyLogicLegacyAPI
	public static final Color OLIVE = olive;

	@AnyLogicLegacyAPI
	public static final Color OLIVE_DRAB = oliveDrab;

	@AnyLogicLegacyAPI
	public static final Color ORANGE = orange;

	@AnyLogicLegacyAPI
	public static final Color ORANGE_RED = orangeRed;

	@AnyLogicLegacyAPI
	public static final Color ORCHID = orchid;

	@AnyLogicLegacyAPI
	public static final Color PALE_GOLDEN_ROD = paleGoldenRod;

	@AnyLogicLegacyAPI
	public static final Color PALE_GREEN = paleGreen;

	@AnyLogicLegacyAPI
	public static final Color PALE_TURQUOISE = paleTurquoise;

	@AnyLogicLegacyAPI
	public static final Color PALE_VIOLET_RED = paleVioletRed;

	@AnyLogicLegacyAPI
	public static final Color PAPAYA_WHIP = papayaWhip;

	@AnyLogicLegacyAPI
	public static final Color PEACH_PUFF = peachPuff;

	@AnyLogicLegacyAPI
	public static final Color PERU = peru;

	@AnyLogicLegacyAPI
	public static final Color PINK = pink;

	@AnyLogicLegacyAPI
	public static final Color PLUM = plum;

	@AnyLogicLegacyAPI
	public static final Color POWDER_BLUE = powderBlue;

	@AnyLogicLegacyAPI
	public static final Color PURPLE = purple;

	@AnyLogicLegacyAPI
	public static final Color RED = red;

	@AnyLogicLegacyAPI
	public static final Color ROSY_BROWN = rosyBrown;

	@AnyLogicLegacyAPI
	public static final Color ROYAL_BLUE = royalBlue;

	@AnyLogicLegacyAPI
	public static final Color SADDLE_BROWN = saddleBrown;

	@AnyLogicLegacyAPI
	public static final Color SALMON = salmon;

	@AnyLogicLegacyAPI
	public static final Color SANDY_BROWN = sandyBrown;

	@AnyLogicLegacyAPI
	public static final Color SEA_GREEN = seaGreen;

	@AnyLogicLegacyAPI
	public static final Color SEA_SHELL = seaShell;

	@AnyLogicLegacyAPI
	public static final Color SIENNA = sienna;

	@AnyLogicLegacyAPI
	public static final Color SILVER = silver;

	@AnyLogicLegacyAPI
	public static final Color SKY_BLUE = skyBlue;

	@AnyLogicLegacyAPI
	public static final Color SLATE_BLUE = slateBlue;

	@AnyLogicLegacyAPI
	public static final Color SLATE_GRAY = slateGray;

	@AnyLogicLegacyAPI
	public static final Color SNOW = snow;

	@AnyLogicLegacyAPI
	public static final Color SPRING_GREEN = springGreen;

	@AnyLogicLegacyAPI
	public static final Color STEEL_BLUE = steelBlue;

	@AnyLogicLegacyAPI
	public static final Color TAN = tan;

	@AnyLogicLegacyAPI
	public static final Color TEAL = teal;

	@AnyLogicLegacyAPI
	public static final Color THISTLE = thistle;

	@AnyLogicLegacyAPI
	public static final Color TOMATO = tomato;

	@AnyLogicLegacyAPI
	public static final Color TURQUOISE = turquoise;

	@AnyLogicLegacyAPI
	public static final Color VIOLET = violet;

	@AnyLogicLegacyAPI
	public static final Color VIOLET_RED = violetRed;

	@AnyLogicLegacyAPI
	public static final Color WHEAT = wheat;

	@AnyLogicLegacyAPI
	public static final Color WHITE = white;

	@AnyLogicLegacyAPI
	public static final Color WHITE_SMOKE = whiteSmoke;

	@AnyLogicLegacyAPI
	public static final Color YELLOW = yellow;

	@AnyLogicLegacyAPI
	public static final Color YELLOW_GREEN = yellowGreen;

	@AnyLogicLegacyAPI
	public static final Color TRANSPARENT = transparent;

	/**
	 * Assigned the null literal directly rather than controlDefault, so both fields are null.
	 */
	@AnyLogicLegacyAPI
	public static final Color CONTROL_DEFAULT = null;

	/**
	 * Returns the name of a color constant for an integer color value, or {@code null} if the value is not a known constant.
	 * <p>This method is inverse of {@link #stringColorConstantToInt(String)}.
	 * @param color integer color value
	 * @return name of the color constant, or {@code null} if the argument is not a known color
	 */
	@AnyLogicLegacyAPI
	public static final String intColorConstantToString(int color) {
		// The key must be the full ARGB value including the alpha byte. For example, red.getRGB()
		// is -65536 and returns "red", but the raw 16711680 used to construct red returns null.
		// transparent.getRGB() (0) also returns null. Because the int is boxed for a HashMap
		// lookup, any value not among the 140 keys simply yields null.
		return colorNamesByValue.get(color);
	}

	/**
	 * Returns the integer value of a color constant by its name, or {@code null} if the name is not a known color.
	 * <p>This method is inverse of {@link #intColorConstantToString(int)}.
	 * @param color color name
	 * @return integer color value, or {@code null}
	 */
	@AnyLogicLegacyAPI
	public static final Integer stringColorConstantToInt(String color) {
		// The lookup is exact and case-sensitive against the camel-case keys. "red" yields -65536,
		// but "Red", "RED" or the legacy field name "ANTIQUE_WHITE" yield null. A null argument is
		// allowed by HashMap and also yields null.
		return colorValuesByName.get(color);
	}

	/**
	 * Returns a color constant value for an integer index into a "palette" of colors, or {@code null} if the argument is not
	 * a known index for a color.
	 * @param color color index
	 * @return constant value for {@code color} index, or {@code null} if the index is outside the palette
	 */
	@AnyLogicLegacyAPI
	public static final Integer indexToIntColorConstant(int color) {
		// Rejects negative indices as well as indices at or past the array length, so -1 and 140
		// both return null instead of throwing ArrayIndexOutOfBoundsException.
		if (color<0||color>=colorValueIndex.length) {
			return null;
		}
		// Returns the boxed value stored in the array. For example, index 9 gives -65536, the same
		// packed value colorValuesByName holds for "red". Compare such results with equals()
		// rather than ==, since Integer boxes of values this large are not shared.
		return colorValueIndex[color];
	}

	/**
	 * @param color		index in array of standard colors
	 * @return			color with specified index, or null if index outside array bounds
	 */
	public static final Color getStandardColor(int color) {
		// Uses the same bounds rule as indexToIntColorConstant, and the two arrays are parallel.
		// For example, index 9 yields the red instance, whose getRGB() equals colorValueIndex[9].
		if (color<0||color>=standardColors.length) {
			return null;
		}
		// Returns the shared constant instance itself, so the result is == to the matching named
		// field. This is harmless because java.awt.Color is immutable.
		return standardColors[color];
	}

	/**
	 * Interpolates red, green, blue and alpha independently, so alpha blends too. For example,
	 * t=0.5 from black to transparent gives RGB 0,0,0 with alpha 255+0.5*(0-255)=127.5, truncated
	 * to 127. A null start or finish fails on the first getter call.
	 */
	public static Color lerpColor(double t, Color start, Color finish) {
		return new Color(interpolateChannel(t,start.getRed(), finish.getRed()),
				interpolateChannel(t, start.getGreen(), finish.getGreen()),
				interpolateChannel(t, start.getBlue(), finish.getBlue()),
				interpolateChannel(t,start.getAlpha(), finish.getAlpha())
				);
	}

	/**
	 * Clamps t so that results stay between start and finish and the Color constructor never sees
	 * a value outside 0..255. Example: t=0.25, start 0, finish 255 gives 63.75, which the cast
	 * truncates to 63. A NaN t passes both checks, and casting NaN to int gives 0.
	 */
	private static int interpolateChannel(double t, int start, int finish){
		if(t<=0.0){
			return start;
		}
		if(t>=1.0){
			return finish;
		}
		// The cast truncates toward zero rather than rounding, so when finish is less than start
		// the result leans toward finish; for example, t=0.5 from 255 to 0 gives 127.5, which
		// truncates to 127.
		return (int)(start+t*(finish-start));
	}

	/**
	 * Returns a copy of the specified color with 50% alpha.
	 * @param base Base color.
	 * @return Color with 50% alpha correspondent to the base color.
	 */
	public static Color semiTransparent(Color base) {
		// Alpha is set to 128 regardless of the base alpha, so a fully transparent base comes back
		// half-opaque, and an opaque base comes back half-transparent. RGB is kept unchanged.
		return new Color(base.getRed(), base.getGreen(), base.getBlue(), 128);
	}

	/**
	 * Returns darker variant of provided color based on given brightness scale
	 * @param col base color
	 * @param brightness factor applied to the red, green and blue components
	 * @return opaque scaled color
	 */
	public static Color darker(Color col, double brightness){
		// Each channel is multiplied and then truncated, and no clamping is applied. With gray and
		// 0.5, each channel is 128*0.5, which gives 64. A factor above 1 can push a channel past
		// 255, and a negative factor can push it below 0; in either case the three-argument Color
		// constructor throws IllegalArgumentException. Alpha is not passed, so the result is
		// always opaque.
		return new Color((int)(col.getRed() * brightness), (int)(col.getGreen() * brightness), (int)(col.getBlue() * brightness));

	}

	/**
	 * Returns scaled color, components rounded and clamped to [0..255], alpha kept
	 * @param col base color
	 * @param scale factor applied to the red, green and blue components
	 * @return scaled color
	 */
	static Color scaleBrightness(Color col, double scale){
		// Unlike darker, this keeps the input alpha and clamps each channel through clampChannel,
		// so any finite scale is accepted. With gray and 2.5, each channel is 320, which clamps to
		// 255. With 255 and 0.5, the result is 128, where darker would give 127.
		return new Color(clampChannel(col.getRed()*scale), clampChannel(col.getGreen()*scale), clampChannel(col.getBlue()*scale), col.getAlpha());
	}

	private static int clampChannel(double brightness) {
		// Adding 0.5 before floor rounds halves upward, so 127.5 becomes 128 and 42.24 becomes 42.
		// NaN input floors to NaN, which the int cast turns into 0.
		int result = (int) Math.floor(brightness + 0.5);
		// Clamps to the 0..255 channel range that the Color constructor accepts. For example, -3
		// becomes 0 and 300 becomes 255.
		return result < 0 ? 0 : (result > 255 ? 255 : result);
	}

	/**
	 * Returns a fully saturated and bright color whose hue is the position of {@code i} among {@code count} equal steps of the spectrum
	 * @param i step index, wrapped into [0..count)
	 * @param count number of steps
	 * @return spectrum color
	 */
	public static Color spectrumColor(int i, int count) {
		// A count of 0 makes this integer remainder throw ArithmeticException. For negative i,
		// Java's remainder keeps the sign, which the next step corrects.
		i %= count;
		// Moves a negative remainder into 0..count-1. Example: i=-1 and count=6 gives -1, which
		// becomes 5, and the hue is then 5/6.
		if (i < 0)
			i += count;
		// Divides as float so that the hue falls in [0,1). For example, i=2 and count=6 gives 1/3,
		// which getHSBColor at full saturation and brightness turns into pure green (0,255,0).
		// Index 0 is always red.
		float hue = (float) i / count;
		return Color.getHSBColor(hue, 1f, 1f);
	}

	/**
	 * Blank finals. Each of the sixteen texture fields is assigned exactly once in the static
	 * block at the end of the class, through createTexture, and is then registered in
	 * texturesByName under its name.
	 */
	public static final Texture grassTexture;
	public static final Texture tarmacTexture;
	public static final Texture sandTexture;
	public static final Texture gravelTexture;
	public static final Texture brickRedTexture;
	public static final Texture brickWhiteTexture;
	public static final Texture concreteTexture;
	public static final Texture roofCeramicTexture;
	public static final Texture roofMetalTexture;
	public static final Texture waterTexture;
	public static final Texture floorWoodTexture;
	public static final Texture floorMetalTexture;
	public static final Texture floorLinoTexture;
	public static final Texture floorCarpetTexture;
	public static final Texture earthTexture;
	public static final Texture snowTexture;

	/**
	 * These defaults share the instances of the named colors declared above, so they are == to
	 * those fields. The track, switch and point-on-track defaults all refer to the same gray
	 * instance.
	 */
	public static final  Color markupDefaultNetwork = UtilitiesColor.dodgerBlue;
	public static final  Color markupDefaultWall = UtilitiesColor.peru;
	public static final  Color markupDefaultPedestrian = UtilitiesColor.green;
	public static final  Color markupDefaultPedestrianReverse = UtilitiesColor.magenta;
	public static final  Color markupDefaultTrack = UtilitiesColor.gray;
	public static final  Color markupDefaultSwitch = UtilitiesColor.gray;
	public static final  Color markupDefaultSwitchSelection = UtilitiesColor.red;
	public static final  Color markupDefaultPointOnTrack = UtilitiesColor.gray;

	/**
	 * Shared by every findTextureUrl call. It starts as true and is switched off permanently once
	 * a listed texture file cannot be found as a resource, after which all lookups return null
	 * without checking the list.
	 */
	private static boolean resourceLookupEnabled = true;
	/**
	 * A null value means the list of packaged texture files has not been read yet. findTextureUrl
	 * replaces it with a set before attempting the read, so the read is attempted at most once
	 * even if it fails.
	 */
	private static Set<String> availableTextureFiles = null;

	/**
	 * Maps a packed ARGB value (alpha byte included) to its camel-case color name; it backs
	 * intColorConstantToString.
	 */
	private static final Map<Integer, String> colorNamesByValue;
	/**
	 * The exact inverse of colorNamesByValue, holding the same 140 pairs keyed by name; it backs
	 * stringColorConstantToInt.
	 */
	private static final Map<String, Integer> colorValuesByName;
	/**
	 * The palette in grouped order, indexed 0..139 and storing packed ARGB values. It is parallel
	 * to standardColors, so both arrays must be edited together to stay in step.
	 */
	private static final Integer[ ] colorValueIndex;
	/**
	 * Holds the constant instances themselves in the same order as colorValueIndex, so
	 * getStandardColor(i).getRGB() equals colorValueIndex[i].
	 */
	private static final Color[ ] standardColors;

	// palette lookup tables
	static {
		//colors by values
		colorNamesByValue = new HashMap<Integer, String>();
		// Each value appears only once as a key. Putting a second name under an existing value,
		// such as aqua under cyan's value, would silently replace the earlier name, which is why
		// the shared values carry just one name here.
		colorNamesByValue.put(-332841, "antiqueWhite");
		colorNamesByValue.put(-8388652, "aquamarine");
		colorNamesByValue.put(-983041, "azure");
		colorNamesByValue.put(-657956, "beige");
		colorNamesByValue.put(-6972, "bisque");
		colorNamesByValue.put(-16777216, "black");
		colorNamesByValue.put(-5171, "blanchedAlmond");
		colorNamesByValue.put(-16776961, "blue");
		colorNamesByValue.put(-7722014, "blueViolet");
		colorNamesByValue.put(-5952982, "brown");
		colorNamesByValue.put(-2180985, "burlyWood");
		colorNamesByValue.put(-10510688, "cadetBlue");
		colorNamesByValue.put(-8388864, "chartreuse");
		colorNamesByValue.put(-2987746, "chocolate");
		colorNamesByValue.put(-32944, "coral");
		colorNamesByValue.put(-10185235, "cornflowerBlue");
		colorNamesByValue.put(-1828, "cornsilk");
		colorNamesByValue.put(-2354116, "crimson");
		colorNamesByValue.put(-16711681, "cyan");
		colorNamesByValue.put(-16777077, "darkBlue");
		colorNamesByValue.put(-16741493, "darkCyan");
		colorNamesByValue.put(-4684277, "darkGoldenRod");
		colorNamesByValue.put(-12566464, "darkGray");
		colorNamesByValue.put(-16751616, "darkGreen");
		colorNamesByValue.put(-4343957, "darkKhaki");
		colorNamesByValue.put(-7667573, "darkMagenta");
		colorNamesByValue.put(-11179217, "darkOliveGreen");
		colorNamesByValue.put(-29696, "darkOrange");
		colorNamesByValue.put(-6737204, "darkOrchid");
		colorNamesByValue.put(-7667712, "darkRed");
		colorNamesByValue.put(-1468806, "darkSalmon");
		colorNamesByValue.put(-7357297, "darkSeaGreen");
		colorNamesByValue.put(-12042869, "darkSlateBlue");
		colorNamesByValue.put(-13676721, "darkSlateGray");
		colorNamesByValue.put(-16724271, "darkTurquoise");
		colorNamesByValue.put(-7077677, "darkViolet");
		colorNamesByValue.put(-60269, "deepPink");
		colorNamesByValue.put(-16728065, "deepSkyBlue");
		colorNamesByValue.put(-9868951, "dimGray");
		colorNamesByValue.put(-14774017, "dodgerBlue");
		colorNamesByValue.put(-3042699, "feldspar");
		colorNamesByValue.put(-5103070, "fireBrick");
		colorNamesByValue.put(-1296, "floralWhite");
		colorNamesByValue.put(-14513374, "forestGreen");
		colorNamesByValue.put(-2302756, "gainsboro");
		colorNamesByValue.put(-460545, "ghostWhite");
		colorNamesByValue.put(-10496, "gold");
		colorNamesByValue.put(-2448096, "goldenRod");
		colorNamesByValue.put(-8355712, "gray");
		colorNamesByValue.put(-16744448, "green");
		colorNamesByValue.put(-5374161, "greenYellow");
		colorNamesByValue.put(-983056, "honeyDew");
		colorNamesByValue.put(-38476, "hotPink");
		colorNamesByValue.put(-3318692, "indianRed");
		colorNamesByValue.put(-11861886, "indigo");
		colorNamesByValue.put(-16, "ivory");
		colorNamesByValue.put(-989556, "khaki");
		colorNamesByValue.put(-1644806, "lavender");
		colorNamesByValue.put(-3851, "lavenderBlush");
		colorNamesByValue.put(-8586240, "lawnGreen");
		colorNamesByValue.put(-1331, "lemonChiffon");
		colorNamesByValue.put(-5383962, "lightBlue");
		colorNamesByValue.put(-1015680, "lightCoral");
		colorNamesByValue.put(-2031617, "lightCyan");
		colorNamesByValue.put(-329006, "lightGoldenRodYellow");
		colorNamesByValue.put(-2894893, "lightGrey");
		colorNamesByValue.put(-7278960, "lightGreen");
		colorNamesByValue.put(-18751, "lightPink");
		colorNamesByValue.put(-24454, "lightSalmon");
		colorNamesByValue.put(-14634326, "lightSeaGreen");
		colorNamesByValue.put(-7876870, "lightSkyBlue");
		colorNamesByValue.put(-8097537, "lightSlateBlue");
		colorNamesByValue.put(-8943463, "lightSlateGray");
		colorNamesByValue.put(-5192482, "lightSteelBlue");
		colorNamesByValue.put(-32, "lightYellow");
		colorNamesByValue.put(-16711936, "lime");
		colorNamesByValue.put(-13447886, "limeGreen");
		colorNamesByValue.put(-331546, "linen");
		colorNamesByValue.put(-65281, "magenta");
		colorNamesByValue.put(-8388608, "maroon");
		colorNamesByValue.put(-10039894, "mediumAquaMarine");
		colorNamesByValue.put(-16777011, "mediumBlue");
		colorNamesByValue.put(-4565549, "mediumOrchid");
		colorNamesByValue.put(-7114536, "mediumPurple");
		colorNamesByValue.put(-12799119, "mediumSeaGreen");
		colorNamesByValue.put(-8689426, "mediumSlateBlue");
		colorNamesByValue.put(-16713062, "mediumSpringGreen");
		colorNamesByValue.put(-12004916, "mediumTurquoise");
		colorNamesByValue.put(-3730043, "mediumVioletRed");
		colorNamesByValue.put(-15132304, "midnightBlue");
		colorNamesByValue.put(-655366, "mintCream");
		colorNamesByValue.put(-6943, "mistyRose");
		colorNamesByValue.put(-6987, "moccasin");
		colorNamesByValue.put(-8531, "navajoWhite");
		colorNamesByValue.put(-16777088, "navy");
		colorNamesByValue.put(-133658, "oldLace");
		colorNamesByValue.put(-8355840, "olive");
		colorNamesByValue.put(-9728477, "oliveDrab");
		colorNamesByValue.put(-23296, "orange");
		colorNamesByValue.put(-47872, "orangeRed");
		colorNamesByValue.put(-2461482, "orchid");
		colorNamesByValue.put(-1120086, "paleGoldenRod");
		colorNamesByValue.put(-6751336, "paleGreen");
		colorNamesByValue.put(-5247250, "paleTurquoise");
		colorNamesByValue.put(-2592621, "paleVioletRed");
		colorNamesByValue.put(-4139, "papayaWhip");
		colorNamesByValue.put(-9543, "peachPuff");
		colorNamesByValue.put(-3308225, "peru");
		colorNamesByValue.put(-16181, "pink");
		colorNamesByValue.put(-2252579, "plum");
		colorNamesByValue.put(-5185306, "powderBlue");
		colorNamesByValue.put(-8388480, "purple");
		colorNamesByValue.put(-65536, "red");
		colorNamesByValue.put(-4419697, "rosyBrown");
		colorNamesByValue.put(-12490271, "royalBlue");
		colorNamesByValue.put(-7650029, "saddleBrown");
		colorNamesByValue.put(-360334, "salmon");
		colorNamesByValue.put(-744352, "sandyBrown");
		colorNamesByValue.put(-13726889, "seaGreen");
		colorNamesByValue.put(-2578, "seaShell");
		colorNamesByValue.put(-6270419, "sienna");
		colorNamesByValue.put(-4144960, "silver");
		colorNamesByValue.put(-7876885, "skyBlue");
		colorNamesByValue.put(-9807155, "slateBlue");
		colorNamesByValue.put(-9404272, "slateGray");
		colorNamesByValue.put(-1286, "snow");
		colorNamesByValue.put(-16711809, "springGreen");
		colorNamesByValue.put(-12156236, "steelBlue");
		colorNamesByValue.put(-2968436, "tan");
		colorNamesByValue.put(-16744320, "teal");
		colorNamesByValue.put(-2572328, "thistle");
		colorNamesByValue.put(-40121, "tomato");
		colorNamesByValue.put(-12525360, "turquoise");
		colorNamesByValue.put(-1146130, "violet");
		colorNamesByValue.put(-3137392, "violetRed");
		colorNamesByValue.put(-663885, "wheat");
		colorNamesByValue.put(-1, "white");
		colorNamesByValue.put(-657931, "whiteSmoke");
		colorNamesByValue.put(-256, "yellow");
		colorNamesByValue.put(-6632142, "yellowGreen");

		//color values by names
		colorValuesByName = new HashMap<String, Integer>();
		// Must be kept entry-for-entry consistent with colorNamesByValue above; nothing checks the
		// two maps against each other, so a value changed in only one of them breaks the round
		// trip between intColorConstantToString and stringColorConstantToInt.
		colorValuesByName.put("antiqueWhite", -332841);
		colorValuesByName.put("aquamarine", -8388652);
		colorValuesByName.put("azure", -983041);
		colorValuesByName.put("beige", -657956);
		colorValuesByName.put("bisque", -6972);
		colorValuesByName.put("black", -16777216);
		colorValuesByName.put("blanchedAlmond", -5171);
		colorValuesByName.put("blue", -16776961);
		colorValuesByName.put("blueViolet", -7722014);
		colorValuesByName.put("brown", -5952982);
		colorValuesByName.put("burlyWood", -2180985);
		colorValuesByName.put("cadetBlue", -10510688);
		colorValuesByName.put("chartreuse", -8388864);
		colorValuesByName.put("chocolate", -2987746);
		colorValuesByName.put("coral", -32944);
		colorValuesByName.put("cornflowerBlue", -10185235);
		colorValuesByName.put("cornsilk", -1828);
		colorValuesByName.put("crimson", -2354116);
		colorValuesByName.put("cyan", -16711681);
		colorValuesByName.put("darkBlue", -16777077);
		colorValuesByName.put("darkCyan", -16741493);
		colorValuesByName.put("darkGoldenRod", -4684277);
		colorValuesByName.put("darkGray", -12566464);
		colorValuesByName.put("darkGreen", -16751616);
		colorValuesByName.put("darkKhaki", -4343957);
		colorValuesByName.put("darkMagenta", -7667573);
		colorValuesByName.put("darkOliveGreen", -11179217);
		colorValuesByName.put("darkOrange", -29696);
		colorValuesByName.put("darkOrchid", -6737204);
		colorValuesByName.put("darkRed", -7667712);
		colorValuesByName.put("darkSalmon", -1468806);
		colorValuesByName.put("darkSeaGreen", -7357297);
		colorValuesByName.put("darkSlateBlue", -12042869);
		colorValuesByName.put("darkSlateGray", -13676721);
		colorValuesByName.put("darkTurquoise", -16724271);
		colorValuesByName.put("darkViolet", -7077677);
		colorValuesByName.put("deepPink", -60269);
		colorValuesByName.put("deepSkyBlue", -16728065);
		colorValuesByName.put("dimGray", -9868951);
		colorValuesByName.put("dodgerBlue", -14774017);
		colorValuesByName.put("feldspar", -3042699);
		colorValuesByName.put("fireBrick", -5103070);
		colorValuesByName.put("floralWhite", -1296);
		colorValuesByName.put("forestGreen", -14513374);
		colorValuesByName.put("gainsboro", -2302756);
		colorValuesByName.put("ghostWhite", -460545);
		colorValuesByName.put("gold", -10496);
		colorValuesByName.put("goldenRod", -2448096);
		colorValuesByName.put("gray", -8355712);
		colorValuesByName.put("green", -16744448);
		colorValuesByName.put("greenYellow", -5374161);
		colorValuesByName.put("honeyDew", -983056);
		colorValuesByName.put("hotPink", -38476);
		colorValuesByName.put("indianRed", -3318692);
		colorValuesByName.put("indigo", -11861886);
		colorValuesByName.put("ivory", -16);
		colorValuesByName.put("khaki", -989556);
		colorValuesByName.put("lavender", -1644806);
		colorValuesByName.put("lavenderBlush", -3851);
		colorValuesByName.put("lawnGreen", -8586240);
		colorValuesByName.put("lemonChiffon", -1331);
		colorValuesByName.put("lightBlue", -5383962);
		colorValuesByName.put("lightCoral", -1015680);
		colorValuesByName.put("lightCyan", -2031617);
		colorValuesByName.put("lightGoldenRodYellow", -329006);
		colorValuesByName.put("lightGrey", -2894893);
		colorValuesByName.put("lightGreen", -7278960);
		colorValuesByName.put("lightPink", -18751);
		colorValuesByName.put("lightSalmon", -24454);
		colorValuesByName.put("lightSeaGreen", -14634326);
		colorValuesByName.put("lightSkyBlue", -7876870);
		colorValuesByName.put("lightSlateBlue", -8097537);
		colorValuesByName.put("lightSlateGray", -8943463);
		colorValuesByName.put("lightSteelBlue", -5192482);
		colorValuesByName.put("lightYellow", -32);
		colorValuesByName.put("lime", -16711936);
		colorValuesByName.put("limeGreen", -13447886);
		colorValuesByName.put("linen", -331546);
		colorValuesByName.put("magenta", -65281);
		colorValuesByName.put("maroon", -8388608);
		colorValuesByName.put("mediumAquaMarine", -10039894);
		colorValuesByName.put("mediumBlue", -16777011);
		colorValuesByName.put("mediumOrchid", -4565549);
		colorValuesByName.put("mediumPurple", -7114536);
		colorValuesByName.put("mediumSeaGreen", -12799119);
		colorValuesByName.put("mediumSlateBlue", -8689426);
		colorValuesByName.put("mediumSpringGreen", -16713062);
		colorValuesByName.put("mediumTurquoise", -12004916);
		colorValuesByName.put("mediumVioletRed", -3730043);
		colorValuesByName.put("midnightBlue", -15132304);
		colorValuesByName.put("mintCream", -655366);
		colorValuesByName.put("mistyRose", -6943);
		colorValuesByName.put("moccasin", -6987);
		colorValuesByName.put("navajoWhite", -8531);
		colorValuesByName.put("navy", -16777088);
		colorValuesByName.put("oldLace", -133658);
		colorValuesByName.put("olive", -8355840);
		colorValuesByName.put("oliveDrab", -9728477);
		colorValuesByName.put("orange", -23296);
		colorValuesByName.put("orangeRed", -47872);
		colorValuesByName.put("orchid", -2461482);
		colorValuesByName.put("paleGoldenRod", -1120086);
		colorValuesByName.put("paleGreen", -6751336);
		colorValuesByName.put("paleTurquoise", -5247250);
		colorValuesByName.put("paleVioletRed", -2592621);
		colorValuesByName.put("papayaWhip", -4139);
		colorValuesByName.put("peachPuff", -9543);
		colorValuesByName.put("peru", -3308225);
		colorValuesByName.put("pink", -16181);
		colorValuesByName.put("plum", -2252579);
		colorValuesByName.put("powderBlue", -5185306);
		colorValuesByName.put("purple", -8388480);
		colorValuesByName.put("red", -65536);
		colorValuesByName.put("rosyBrown", -4419697);
		colorValuesByName.put("royalBlue", -12490271);
		colorValuesByName.put("saddleBrown", -7650029);
		colorValuesByName.put("salmon", -360334);
		colorValuesByName.put("sandyBrown", -744352);
		colorValuesByName.put("seaGreen", -13726889);
		colorValuesByName.put("seaShell", -2578);
		colorValuesByName.put("sienna", -6270419);
		colorValuesByName.put("silver", -4144960);
		colorValuesByName.put("skyBlue", -7876885);
		colorValuesByName.put("slateBlue", -9807155);
		colorValuesByName.put("slateGray", -9404272);
		colorValuesByName.put("snow", -1286);
		colorValuesByName.put("springGreen", -16711809);
		colorValuesByName.put("steelBlue", -12156236);
		colorValuesByName.put("tan", -2968436);
		colorValuesByName.put("teal", -16744320);
		colorValuesByName.put("thistle", -2572328);
		colorValuesByName.put("tomato", -40121);
		colorValuesByName.put("turquoise", -12525360);
		colorValuesByName.put("violet", -1146130);
		colorValuesByName.put("violetRed", -3137392);
		colorValuesByName.put("wheat", -663885);
		colorValuesByName.put("white", -1);
		colorValuesByName.put("whiteSmoke", -657931);
		colorValuesByName.put("yellow", -256);
		colorValuesByName.put("yellowGreen", -6632142);

		//color values by index
		colorValueIndex = new Integer[ MAX_COLORS ];
		// The palette begins with the neutral colors from black (slot 0) to white (slot 8). Every
		// slot from 0 to 139 is assigned below, each with a value that also appears as a key in
		// colorNamesByValue.
		colorValueIndex[ 0 ] = -16777216; // black
		colorValueIndex[ 1 ] = -12566464; 	// darkGray
		colorValueIndex[ 2 ] = -9868951;  // dimGray
		colorValueIndex[ 3 ] = -8355712;  //gray
		colorValueIndex[ 4 ] = -4144960;  //silver
		colorValueIndex[ 5 ] = -2894893;  //lightGrey
		colorValueIndex[ 6 ] = -2302756;  // gainsboro
		colorValueIndex[ 7 ] = -657931;	//whiteSmoke
		colorValueIndex[ 8 ] = -1;	//white

		// From slot 9, the colors run in hue groups: reds and browns, oranges and yellows, greens,
		// cyans, blues, purples, and finally pinks ending at slot 139.
		colorValueIndex[ 9 ] = -65536;	//red
		colorValueIndex[ 10 ] = -7667712;	//darkRed
		colorValueIndex[ 11 ] = -8388608;		//maroon
		colorValueIndex[ 12 ] = -5103070;		//fireBrick
		colorValueIndex[ 13 ] = -5952982;		//brown
		colorValueIndex[ 14 ] = -3318692;		//indianRed
		colorValueIndex[ 15 ] = -1015680;		//lightCoral
		colorValueIndex[ 16 ] = -4419697;		//rosyBrown
		colorValueIndex[ 17 ] = -1286;	//snow
		colorValueIndex[ 18 ] = -6943;	//mistyRose
		colorValueIndex[ 19 ] = -360334;	//salmon
		colorValueIndex[ 20 ] = -40121;	//tomato
		colorValueIndex[ 21 ] = -1468806;	//darkSalmon
		colorValueIndex[ 22 ] = -32944;	//coral
		colorValueIndex[ 23 ] = -47872;	//orangeRed
		colorValueIndex[ 24 ] = -24454;	//lightSalmon
		colorValueIndex[ 25 ] = -3042699;	//feldspar
		colorValueIndex[ 26 ] = -6270419;	//sienna
		colorValueIndex[ 27 ] = -2578;	//seaShell
		colorValueIndex[ 28 ] = -7650029;	//saddleBrown
		colorValueIndex[ 29 ] = -2987746;	//chocolate
		colorValueIndex[ 30 ] = -744352;	//sandyBrown
		colorValueIndex[ 31 ] = -9543;	//peachPuff
		colorValueIndex[ 32 ] = -3308225;	//peru
		colorValueIndex[ 33 ] = -331546;	//linen
		colorValueIndex[ 34 ] = -6972;	//bisque
		colorValueIndex[ 35 ] = -29696;	//darkOrange
		colorValueIndex[ 36 ] = -2180985;		//burlyWood
		colorValueIndex[ 37 ] = -2968436;	//tan
		colorValueIndex[ 38 ] = -332841;	//antiqueWhite
		colorValueIndex[ 39 ] = -8531;	//navajoWhite
		colorValueIndex[ 40 ] = -5171;	//blanchedAlmond
		colorValueIndex[ 41 ] = -4139;	//papayaWhip
		colorValueIndex[ 42 ] = -6987;		//moccasin
		colorValueIndex[ 43 ] = -23296;		//orange
		colorValueIndex[ 44 ] = -663885;	//wheat
		colorValueIndex[ 45 ] = -133658;		//oldLace
		colorValueIndex[ 46 ] = -1296;		//floralWhite
		colorValueIndex[ 47 ] = -4684277;		// darkGoldenRod
		colorValueIndex[ 48 ] = -2448096;		//goldenRod
		colorValueIndex[ 49 ] = -1828;	//cornsilk
		colorValueIndex[ 50 ] = -10496;		//gold
		colorValueIndex[ 51 ] = -989556;	//khaki
		colorValueIndex[ 52 ] = -1331;	//lemonChiffon
		colorValueIndex[ 53 ] = -1120086;	//paleGoldenRod
		colorValueIndex[ 54 ] = -4343957;	//darkKhaki
		colorValueIndex[ 55 ] = -256;	//yellow
		colorValueIndex[ 56 ] = -8355840;	//olive
		colorValueIndex[ 57 ] = -329006;	//lightGoldenRodYellow
		colorValueIndex[ 58 ] = -32;		//lightYellow
		colorValueIndex[ 59 ] = -657956;	//beige
		colorValueIndex[ 60 ] = -16;	//ivory
		colorValueIndex[ 61 ] = -9728477;	//oliveDrab
		colorValueIndex[ 62 ] = -6632142;		//yellowGreen
		colorValueIndex[ 63 ] = -11179217;	//darkOliveGreen
		colorValueIndex[ 64 ] = -5374161;	//greenYellow
		colorValueIndex[ 65 ] = -8388864;	//chartreuse
		colorValueIndex[ 66 ] = -8586240;	//lawnGreen
		colorValueIndex[ 67 ] = -16711936;	//lime
		colorValueIndex[ 68 ] = -16744448;	//green
		colorValueIndex[ 69 ] = -16751616;	//darkGreen
		colorValueIndex[ 70 ] = -13447886;	//limeGreen
		colorValueIndex[ 71 ] = -14513374;	//forestGreen
		colorValueIndex[ 72 ] = -7278960;	//lightGreen
		colorValueIndex[ 73 ] = -6751336;	//paleGreen
		colorValueIndex[ 74 ] = -7357297;	//darkSeaGreen
		colorValueIndex[ 75 ] = -983056;	//honeyDew
		colorValueIndex[ 76 ] = -13726889;	//seaGreen
		colorValueIndex[ 77 ] = -12799119;	//mediumSeaGreen
		colorValueIndex[ 78 ] = -16711809;	//springGreen
		colorValueIndex[ 79 ] = -655366;	//mintCream
		colorValueIndex[ 80 ] = -16713062;	//mediumSpringGreen
		colorValueIndex[ 81 ] = -10039894;	//mediumAquaMarine
		colorValueIndex[ 82 ] = -8388652;	//aquamarine
		colorValueIndex[ 83 ] = -12525360;	//turquoise
		colorValueIndex[ 84 ] = -14634326;	//lightSeaGreen
		colorValueIndex[ 85 ] = -12004916; 	//mediumTurquoise
		colorValueIndex[ 86 ] = -16711681;	//cyan
		colorValueIndex[ 87 ] = -16741493;	//darkCyan
		colorValueIndex[ 88 ] = -16744320;	//teal
		colorValueIndex[ 89 ] = -13676721;	//darkSlateGray
		colorValueIndex[ 90 ] = -5247250;	//paleTurquoise
		colorValueIndex[ 91 ] = -2031617;	//lightCyan
		colorValueIndex[ 92 ] = -983041;	//azure
		colorValueIndex[ 93 ] = -16724271;	//darkTurquoise
		colorValueIndex[ 94 ] = -10510688;	//cadetBlue
		colorValueIndex[ 95 ] = -5185306;	//powderBlue
		colorValueIndex[ 96 ] = -5383962;	//lightBlue
		colorValueIndex[ 97 ] = -16728065;	//deepSkyBlue
		colorValueIndex[ 98 ] = -7876885;	//skyBlue
		colorValueIndex[ 99 ] = -7876870;	//lightSkyBlue
		colorValueIndex[ 100 ] = -12156236;	//steelBlue
		colorValueIndex[ 101 ] = -14774017;	//dodgerBlue
		colorValueIndex[ 102 ] = -8943463;	//lightSlateGray
		colorValueIndex[ 103 ] = -9404272;	//slateGray
		colorValueIndex[ 104 ] = -5192482;	//lightSteelBlue
		colorValueIndex[ 105 ] = -10185235;	//cornflowerBlue
		colorValueIndex[ 106 ] = -12490271;	//royalBlue
		colorValueIndex[ 107 ] = -16776961;	//blue
		colorValueIndex[ 108 ] = -16777011; //mediumBlue
		colorValueIndex[ 109 ] = -16777077; 	//darkBlue
		colorValueIndex[ 110 ] = -16777088;	//navy
		colorValueIndex[ 111 ] = -15132304; 		//midnightBlue
		colorValueIndex[ 112 ] = -1644806;	//lavender
		colorValueIndex[ 113 ] = -460545;	//ghostWhite
		colorValueIndex[ 114 ] = -9807155;	//slateBlue
		colorValueIndex[ 115 ] = -8097537; //lightSlateBlue
		colorValueIndex[ 116 ] = -12042869;	//darkSlateBlue
		colorValueIndex[ 117 ] = -8689426;	//mediumSlateBlue
		colorValueIndex[ 118 ] = -7114536;	//mediumPurple
		colorValueIndex[ 119 ] = -7722014;	//blueViolet
		colorValueIndex[ 120 ] = -11861886;	//indigo
		colorValueIndex[ 121 ] = -6737204;	//darkOrchid
		colorValueIndex[ 122 ] = -7077677;	//darkViolet
		colorValueIndex[ 123 ] = -4565549;	//mediumOrchid
		colorValueIndex[ 124 ] = -65281;	//magenta
		colorValueIndex[ 125 ] = -7667573;	//darkMagenta
		colorValueIndex[ 126 ] = -8388480;	//purple
		colorValueIndex[ 127 ] = -1146130;	//violet
		colorValueIndex[ 128 ] = -2252579;		//plum
		colorValueIndex[ 129 ] = -2572328;	//thistle
		colorValueIndex[ 130 ] = -2461482;	//orchid
		colorValueIndex[ 131 ] = -3137392;	//violetRed
		colorValueIndex[ 132 ] = -3730043;	//mediumVioletRed
		colorValueIndex[ 133 ] = -60269;	//deepPink
		colorValueIndex[ 134 ] = -38476;	//hotPink
		colorValueIndex[ 135 ] = -2592621;	//paleVioletRed
		colorValueIndex[ 136 ] = -3851;		//lavenderBlush
		colorValueIndex[ 137 ] = -2354116;	//crimson
		colorValueIndex[ 138 ] = -16181;	//pink
		colorValueIndex[ 139 ] = -18751;	//lightPink


		//color instances by index
		standardColors = new Color[ MAX_COLORS ];
		// Fills the same slots with the field instances in the same order as colorValueIndex. This
		// relies on every color field being initialized before this block, which holds because all
		// of them are declared earlier in the class.
		standardColors[ 0 ] = black; // black
		standardColors[ 1 ] = darkGray; 	// darkGray
		standardColors[ 2 ] = dimGray;  // dimGray
		standardColors[ 3 ] = gray;  //gray
		standardColors[ 4 ] = silver;  //silver
		standardColors[ 5 ] = lightGrey;  //lightGrey
		standardColors[ 6 ] = gainsboro;  // gainsboro
		standardColors[ 7 ] = whiteSmoke;	//whiteSmoke
		standardColors[ 8 ] = white;	//white

		// Slot 9 begins the same hue-ordered run as in colorValueIndex, starting with red.
		standardColors[ 9 ] = red;	//red
		standardColors[ 10 ] = darkRed;	//darkRed
		standardColors[ 11 ] = maroon;		//maroon
		standardColors[ 12 ] = fireBrick;		//fireBrick
		standardColors[ 13 ] = brown;		//brown
		standardColors[ 14 ] = indianRed;		//indianRed
		standardColors[ 15 ] = lightCoral;		//lightCoral
		standardColors[ 16 ] = rosyBrown;		//rosyBrown
		standardColors[ 17 ] = snow;	//snow
		standardColors[ 18 ] = mistyRose;	//mistyRose
		standardColors[ 19 ] = salmon;	//salmon
		standardColors[ 20 ] = tomato;	//tomato
		standardColors[ 21 ] = darkSalmon;	//darkSalmon
		standardColors[ 22 ] = coral;	//coral
		standardColors[ 23 ] = orangeRed;	//orangeRed
		standardColors[ 24 ] = lightSalmon;	//lightSalmon
		standardColors[ 25 ] = feldspar;	//feldspar
		standardColors[ 26 ] = sienna;	//sienna
		standardColors[ 27 ] = seaShell;	//seaShell
		standardColors[ 28 ] = saddleBrown;	//saddleBrown
		standardColors[ 29 ] = chocolate;	//chocolate
		standardColors[ 30 ] = sandyBrown;	//sandyBrown
		standardColors[ 31 ] = peachPuff;	//peachPuff
		standardColors[ 32 ] = peru;	//peru
		standardColors[ 33 ] = linen;	//linen
		standardColors[ 34 ] = bisque;	//bisque
		standardColors[ 35 ] = darkOrange;	//darkOrange
		standardColors[ 36 ] = burlyWood;		//burlyWood
		standardColors[ 37 ] = tan;	//tan
		standardColors[ 38 ] = antiqueWhite;	//antiqueWhite
		standardColors[ 39 ] = navajoWhite;	//navajoWhite
		standardColors[ 40 ] = blanchedAlmond;	//blanchedAlmond
		standardColors[ 41 ] = papayaWhip;	//papayaWhip
		standardColors[ 42 ] = moccasin;		//moccasin
		standardColors[ 43 ] = orange;		//orange
		standardColors[ 44 ] = wheat;	//wheat
		standardColors[ 45 ] = oldLace;		//oldLace
		standardColors[ 46 ] = floralWhite;		//floralWhite
		standardColors[ 47 ] = darkGoldenRod;		// darkGoldenRod
		standardColors[ 48 ] = goldenRod;		//goldenRod
		standardColors[ 49 ] = cornsilk;	//cornsilk
		standardColors[ 50 ] = gold;		//gold
		standardColors[ 51 ] = khaki;	//khaki
		standardColors[ 52 ] = lemonChiffon;	//lemonChiffon
		standardColors[ 53 ] = paleGoldenRod;	//paleGoldenRod
		standardColors[ 54 ] = darkKhaki;	//darkKhaki
		standardColors[ 55 ] = yellow;	//yellow
		standardColors[ 56 ] = olive;	//olive
		standardColors[ 57 ] = lightGoldenRodYellow;	//lightGoldenRodYellow
		standardColors[ 58 ] = lightYellow;		//lightYellow
		standardColors[ 59 ] = beige;	//beige
		standardColors[ 60 ] = ivory;	//ivory
		standardColors[ 61 ] = oliveDrab;	//oliveDrab
		standardColors[ 62 ] = yellowGreen;		//yellowGreen
		standardColors[ 63 ] = darkOliveGreen;	//darkOliveGreen
		standardColors[ 64 ] = greenYellow;	//greenYellow
		standardColors[ 65 ] = chartreuse;	//chartreuse
		standardColors[ 66 ] = lawnGreen;	//lawnGreen
		standardColors[ 67 ] = lime;	//lime
		standardColors[ 68 ] = green;	//green
		standardColors[ 69 ] = darkGreen;	//darkGreen
		standardColors[ 70 ] = limeGreen;	//limeGreen
		standardColors[ 71 ] = forestGreen;	//forestGreen
		standardColors[ 72 ] = lightGreen;	//lightGreen
		standardColors[ 73 ] = paleGreen;	//paleGreen
		standardColors[ 74 ] = darkSeaGreen;	//darkSeaGreen
		standardColors[ 75 ] = honeyDew;	//honeyDew
		standardColors[ 76 ] = seaGreen;	//seaGreen
		standardColors[ 77 ] = mediumSeaGreen;	//mediumSeaGreen
		standardColors[ 78 ] = springGreen;	//springGreen
		standardColors[ 79 ] = mintCream;	//mintCream
		standardColors[ 80 ] = mediumSpringGreen;	//mediumSpringGreen
		standardColors[ 81 ] = mediumAquaMarine;	//mediumAquaMarine
		standardColors[ 82 ] = aquamarine;	//aquamarine
		standardColors[ 83 ] = turquoise;	//turquoise
		standardColors[ 84 ] = lightSeaGreen;	//lightSeaGreen
		standardColors[ 85 ] = mediumTurquoise; 	//mediumTurquoise
		standardColors[ 86 ] = cyan;	//cyan
		standardColors[ 87 ] = darkCyan;	//darkCyan
		standardColors[ 88 ] = teal;	//teal
		standardColors[ 89 ] = darkSlateGray;	//darkSlateGray
		standardColors[ 90 ] = paleTurquoise;	//paleTurquoise
		standardColors[ 91 ] = lightCyan;	//lightCyan
		standardColors[ 92 ] = azure;	//azure
		standardColors[ 93 ] = darkTurquoise;	//darkTurquoise
		standardColors[ 94 ] = cadetBlue;	//cadetBlue
		standardColors[ 95 ] = powderBlue;	//powderBlue
		standardColors[ 96 ] = lightBlue;	//lightBlue
		standardColors[ 97 ] = deepSkyBlue;	//deepSkyBlue
		standardColors[ 98 ] = skyBlue;	//skyBlue
		standardColors[ 99 ] = lightSkyBlue;	//lightSkyBlue
		standardColors[ 100 ] = steelBlue;	//steelBlue
		standardColors[ 101 ] = dodgerBlue;	//dodgerBlue
		standardColors[ 102 ] = lightSlateGray;	//lightSlateGray
		standardColors[ 103 ] = slateGray;	//slateGray
		standardColors[ 104 ] = lightSteelBlue;	//lightSteelBlue
		standardColors[ 105 ] = cornflowerBlue;	//cornflowerBlue
		standardColors[ 106 ] = royalBlue;	//royalBlue
		standardColors[ 107 ] = blue;	//blue
		standardColors[ 108 ] = mediumBlue; //mediumBlue
		standardColors[ 109 ] = darkBlue; 	//darkBlue
		standardColors[ 110 ] = navy;	//navy
		standardColors[ 111 ] = midnightBlue; 		//midnightBlue
		standardColors[ 112 ] = lavender;	//lavender
		standardColors[ 113 ] = ghostWhite;	//ghostWhite
		standardColors[ 114 ] = slateBlue;	//slateBlue
		standardColors[ 115 ] = lightSlateBlue; //lightSlateBlue
		standardColors[ 116 ] = darkSlateBlue;	//darkSlateBlue
		standardColors[ 117 ] = mediumSlateBlue;	//mediumSlateBlue
		standardColors[ 118 ] = mediumPurple;	//mediumPurple
		standardColors[ 119 ] = blueViolet;	//blueViolet
		standardColors[ 120 ] = indigo;	//indigo
		standardColors[ 121 ] = darkOrchid;	//darkOrchid
		standardColors[ 122 ] = darkViolet;	//darkViolet
		standardColors[ 123 ] = mediumOrchid;	//mediumOrchid
		standardColors[ 124 ] = magenta;	//magenta
		standardColors[ 125 ] = darkMagenta;	//darkMagenta
		standardColors[ 126 ] = purple;	//purple
		standardColors[ 127 ] = violet;	//violet
		standardColors[ 128 ] = plum;		//plum
		standardColors[ 129 ] = thistle;	//thistle
		standardColors[ 130 ] = orchid;	//orchid
		standardColors[ 131 ] = violetRed;	//violetRed
		standardColors[ 132 ] = mediumVioletRed;	//mediumVioletRed
		standardColors[ 133 ] = deepPink;	//deepPink
		standardColors[ 134 ] = hotPink;	//hotPink
		standardColors[ 135 ] = paleVioletRed;	//paleVioletRed
		standardColors[ 136 ] = lavenderBlush;		//lavenderBlush
		standardColors[ 137 ] = crimson;	//crimson
		standardColors[ 138 ] = pink;	//pink
		standardColors[ 139 ] = lightPink;	//lightPink
	}

	/**
	 * Dynamic lookup for texture images is controlled by private list of shipped files, which is loaded on first lookup.<br>
	 * @param categoryAndFileWithExtension e.g. small/grass.png
	 * @return file URL or null if none found.
	 */
	private static URL findTextureUrl(String categoryAndFileWithExtension) {
		// Once the flag is off, the method falls straight through to return null, so texture URLs
		// stay null for every texture created after that point.
		if (resourceLookupEnabled) {
			// Reads the list lazily on the first call. Because the set is assigned before the
			// read, a failed read leaves an empty or partly filled set, and later calls do not
			// retry.
			if (availableTextureFiles == null) {
				availableTextureFiles = new HashSet<String>();
				try {
					// Reads a newline-separated list of resource paths from the classpath. Entries
					// are full paths, so they must include the engine textures prefix added below
					// in order to match.
					InputStream is = UtilitiesColor.class.getClassLoader().getResourceAsStream("com/xj/anylogic/engine/presentation/textureFiles");
					// InputStreamReader here uses the platform default charset. If the resource is
					// absent, getResourceAsStream returns null and constructing the reader throws,
					// which the outer catch absorbs.
					LineNumberReader r = new LineNumberReader(new InputStreamReader(is));
					try {
						String fileName;
						while ((fileName = r.readLine()) != null) {
							// Trimming removes surrounding whitespace, including any carriage
							// return left at the end of the line, so each entry compares equal to
							// the name built below. Blank lines are skipped instead of being added
							// as empty entries.
							fileName = fileName.trim();
							if (fileName.length() > 0) {
								availableTextureFiles.add(fileName);
							}
						}
					} finally {
						// Closing in finally releases the stream even when readLine throws partway
						// through; entries read before that point remain in the set.
						r.close();
					}
				} catch (Throwable thr) {
					// Any Throwable from opening or reading the list is handed to
					// EngineHelpers.rethrowIfThreadDeath. Unless that call throws, the method goes
					// on using the set as filled so far.
					EngineHelpers.rethrowIfThreadDeath(thr);
				}
			}
			// Builds the full classpath path. For example, "small/grass.png" becomes
			// com/xj/anylogic/engine/textures/small/grass.png, which is the form the list entries
			// must take.
			String name = "com/xj/anylogic/engine/textures/" + categoryAndFileWithExtension;
			// Only files named in the list are looked up, so an image present on the classpath but
			// missing from the list is never returned.
			if (availableTextureFiles.contains(name)) {
				URL result = UtilitiesColor.class.getClassLoader().getResource(name);
				if (result == null) {
					// A listed file that the class loader cannot find disables all later lookups,
					// including the remaining size variants for the same texture in createTexture.
					resourceLookupEnabled = false; // listed file is missing: stop further lookups
				}
				// May be null when the listed file was not found; that null is returned to
				// createTexture like any other miss.
				return result;
			}
		}
		// Reached when lookup is disabled or the path is not listed.
		return null;
	}

	/**
	 * Looks up four image variants by fixed folder and extension: small as .png, and large, normal
	 * and height as .jpg. The order matters, because a failure in an earlier lookup can switch off
	 * resourceLookupEnabled and turn the later lookups into null.
	 */
	private static Texture createTexture(String name, String baseName, Color ambient, Color diffuse, Color specular, double size) {
		URL small = findTextureUrl("small/" + baseName + ".png");
		URL large = findTextureUrl("large/" + baseName + ".jpg");
		URL normal = findTextureUrl("normal/" + baseName + ".jpg");
		URL height = findTextureUrl("height/" + baseName + ".jpg");

		// Each of small and large falls back to the other, so a texture with only one of them
		// found uses that one for both. If neither is found, both stay null. Normal and height
		// have no fallback and may be null.
		if (small == null) {
			small = large;
		} else if (large == null) {
			large = small;
		}
		// The colors and the size are passed through unchanged to the Texture constructor,
		// together with whichever URLs were found, some of which may be null.
		return new Texture(name, ambient, diffuse, specular, small, large, normal, height, size);
	}

	/**
	 * Keyed by whatever each texture's getName() returns. It must be initialized above the static
	 * block that fills it, since static initializers run in textual order and the block would
	 * otherwise find the map still null.
	 */
	static final Map<String, Texture> texturesByName = new HashMap<String, Texture>();

	static {
		// Every texture is created here during class initialization, so findTextureUrl and the
		// list read run the first time UtilitiesColor is used, even if no texture is ever needed.
		grassTexture = createTexture("grassTexture", "grass", darkGreen, white, null, 0.125d);
		tarmacTexture = createTexture("tarmacTexture", "tarmac", gray, white, null, 0.125d);
		sandTexture = createTexture("sandTexture", "sand", tan, white, null, 0.125d);
		// tan.darker() is AWT's own no-argument Color.darker() instance method, not this class's
		// static darker(Color, double).
		gravelTexture = createTexture("gravelTexture", "gravel", tan.darker(), white, null, 0.125d);
		brickRedTexture = createTexture("brickRedTexture", "brick-red", feldspar, white, null, 0.125d);
		// Passing a non-null specular color here, unlike the grass, tarmac and sand textures,
		// which pass null.
		brickWhiteTexture = createTexture("brickWhiteTexture", "brick-white", gray, white, darkGray, 0.125d);
		concreteTexture = createTexture("concreteTexture", "concrete", silver.darker(), white, null, 0.125d);
		roofCeramicTexture = createTexture("roofCeramicTexture", "roof-ceramic", saddleBrown, white, feldspar, 0.125d);
		roofMetalTexture = createTexture("roofMetalTexture", "roof-metal", silver, white, whiteSmoke, 0.125d);
		// Uses 0.25 instead of the 0.125 that most textures here use; floorWoodTexture is the only
		// other texture with 0.25.
		waterTexture = createTexture("waterTexture", "water", teal, white, lightCyan, 0.25d);
		floorWoodTexture = createTexture("floorWoodTexture", "floor-wood", burlyWood, white, antiqueWhite, 0.25d);
		floorMetalTexture = createTexture("floorMetalTexture", "floor-metal", gray, white, silver, 0.125d);
		floorLinoTexture = createTexture("floorLinoTexture", "floor-lino", tan, white, darkKhaki.darker(), 0.125d);
		floorCarpetTexture = createTexture("floorCarpetTexture", "floor-carpet", gray, white, null, 0.125d);
		earthTexture = createTexture("earthTexture", "earth", tan.darker(), white, null, 0.125d);
		snowTexture = createTexture("snowTexture", "snow", silver, white, gainsboro, 0.125d);

		// If two textures ever returned the same name, the later put would replace the earlier
		// one; the sixteen names passed to createTexture are all different.
		texturesByName.put(grassTexture.getName(), grassTexture);
		texturesByName.put(tarmacTexture.getName(), tarmacTexture);
		texturesByName.put(sandTexture.getName(), sandTexture);
		texturesByName.put(gravelTexture.getName(), gravelTexture);
		texturesByName.put(brickRedTexture.getName(), brickRedTexture);
		texturesByName.put(brickWhiteTexture.getName(), brickWhiteTexture);
		texturesByName.put(concreteTexture.getName(), concreteTexture);
		texturesByName.put(roofCeramicTexture.getName(), roofCeramicTexture);
		texturesByName.put(roofMetalTexture.getName(), roofMetalTexture);
		texturesByName.put(waterTexture.getName(), waterTexture);
		texturesByName.put(floorWoodTexture.getName(), floorWoodTexture);
		texturesByName.put(floorMetalTexture.getName(), floorMetalTexture);
		texturesByName.put(floorLinoTexture.getName(), floorLinoTexture);
		texturesByName.put(floorCarpetTexture.getName(), floorCarpetTexture);
		texturesByName.put(earthTexture.getName(), earthTexture);
		texturesByName.put(snowTexture.getName(), snowTexture);
	}
}
