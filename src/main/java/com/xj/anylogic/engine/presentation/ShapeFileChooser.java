package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.support.FileChooser;
import com.xj.anylogic.engine.internal.support.FileExtensionFilter;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.FlaggedNumber;
import com.xj.anylogic.engine.internal.support.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * An object of this class is used as an AnyLogic File Chooser presentation,
 * the Java code of which is generated automatically by AnyLogic.
 */
public class ShapeFileChooser extends ShapeControl implements ActionListener {

    private static final long serialVersionUID = -308716378090717778L;

    /**
     * Open dialog type specifies that the file chooser opens a file
     */
    public static final ShapeFileChooser.Type TYPE_OPEN = Type.TYPE_OPEN;

    /**
     * Save dialog type specifies that the file chooser chooses a file to save to
     */
    public static final ShapeFileChooser.Type TYPE_SAVE = Type.TYPE_SAVE;

    private final String dialogTitle;
    private final Type type;
    private final String[][] filters;
    @AnyLogicInternalAPI
    public String value;

    private JTextField textField = new JTextField();
    private JButton browseButton = new JButton("...");

    private JPanel panel = new JPanel(new BorderLayout()) {

        private static final long serialVersionUID = 2430256339117695993L;

        // Re-validates after resizing so the text field and button are laid out again for the new
        // bounds.
        @Override
        public final void setBounds(int x, int y, int width, int height) {
            super.setBounds(x, y, width, height);
            validate();
        }

        @Override
        public final void setEnabled(boolean isEnabled) {
            super.setEnabled(isEnabled);
            for (Component c : getComponents()) {
                c.setEnabled(isEnabled);
            }
        }
    };

    /** @deprecated Use {@link #ShapeFileChooser(Presentable, boolean, double, double, double, double, Color, Color, Font, String, Type, String[][])} instead. */
    @Deprecated
    public ShapeFileChooser(
            Presentable owner, boolean onClientSide,
            int x, int y,
            int width, int height,
            Color backgroundColor, Color foregroundColor,
            Font font,
            String dialogTitle, Type type, String[][] filters) {

        this(owner, onClientSide,
                (double) x, (double) y, (double) width, (double) height, backgroundColor,
                foregroundColor, font, dialogTitle, type, filters);
    }

    /**
     * Internal constructor.
     */
    public ShapeFileChooser(
            Presentable owner, boolean onClientSide,
            double x, double y, double width, double height,
            Color backgroundColor, Color foregroundColor,
            Font font,
            String dialogTitle, Type type, String[][] filters) {

        super(owner, onClientSide, x, y, width, height);

        this.applyBackground(textField, backgroundColor);
        this.applyForeground(textField, foregroundColor);
        this.textField.setFont(font);

        this.dialogTitle = dialogTitle;
        this.type = type;
        this.filters = filters;

        setUpComponents();

        // The control is refused when the engine's type bits are 0; the check runs after the
        // fields and widgets are set.
        if (((FlaggedNumber) presentable.getEngine().getVMethods()).getTypeBits() == 0) {
            RuntimeException e = new RuntimeException(String.format(Messages.CONTROL_NOT_AVAILABLE_FORMAT,
                    getClass().getSimpleName()));
            StackTraceElement[] stackTrace = e.getStackTrace();
            // Keep only the outermost stack frame
            e.setStackTrace(stackTrace.length > 0 ? new StackTraceElement[]{stackTrace[stackTrace.length - 1]}
                    : stackTrace);
            throw e;
        }
    }

    /** Method executed by AnyLogic during an action event
     *  on the panel object
     */
    @Override
    @AnyLogicInternalCodegenAPI
    public void action() {
        presentable.executeShapeControlAction(ownerRow, ownerCol, value);
    }

    /**
     * Returns Swing component that should be added to application's content pane.
     */
    @Override
    public JComponent getJComponent() {
        return panel;
    }

    /**
     * Sets up the widgets and wires them together
     */
    private void setUpComponents() {
        // The field is read-only; its text changes only through the browse dialog or setValue.
        textField.setEditable(false);
        browseButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        browseButton.addActionListener(this);
        // The panel is made non-opaque only when the field is, and it takes the field's
        // background, so the two look like one control.
        if (!textField.isOpaque())
            panel.setOpaque(textField.isOpaque());
        panel.setBackground(textField.getBackground());
        panel.add(textField, BorderLayout.CENTER);
        panel.add(browseButton, BorderLayout.EAST);
    }

    @Override
    public void setValueToDefault() {
        setValue(presentable.getShapeControlDefaultValueString(ownerRow, ownerCol));
    }

    /**
     * Sets the value displayed in the file chooser
     * to be a specified <code>String</code> object
     *
     * @param text the value to be stored in the presentation object and displayed in the text field
     */
    public void setValue(String text) {
        setValue(text, false);
    }

    /**
     * Sets the value displayed in the file chooser
     * to be a specified <code>String</code> object
     * and optionally performs the action
     * @param flag {@code true} to perform the action, {@code false} to only update the value
     *
     * @param text the value to be stored in the presentation object and displayed in the text field
     */
    public void setValue(String text, boolean flag) {

        // silent is set when flag is false. Both silent and updating are reset to false
        // afterwards, whatever they were before. Null text shows as "".
        silent = !flag;
        updating = true;
        if (text != null)
            textField.setText(text);
        else
            textField.setText("");
        requestUpdate();
        updating = false;
        silent = false;
    }

    /**
     * Returns the currently displayed value of the file chooser
     *
     * @return the currently displayed value of the file chooser
     */
    public String getValue() {
        return textField.getText();
    }

    @AnyLogicInternalAPI
    ShapeFileChooser(Presentable object, int row, int col) {

        super(object, row, col);

        this.applyBackground(textField, object.getShapeFillColor(row, col));
        this.applyForeground(textField, object.getShapeLineColor(row, col));
        this.textField.setFont(object.getShapeFont(row, col));

        // The formatted shape text is used as the dialog title.
        this.dialogTitle = EngineHelpers.formatValue(object.getShapeText(row, col));
        this.type = object.getShapeFileChooserType(row, col);
        this.filters = object.getShapeControlTexts2D(row, col);

        setUpComponents();
        // Unlike the public constructor, this one loads the default value before the availability
        // check.
        setValueToDefault();
        if (((FlaggedNumber) presentable.getEngine().getVMethods()).getTypeBits() == 0) {
            RuntimeException e = new RuntimeException(String.format(Messages.CONTROL_NOT_AVAILABLE_FORMAT,
                    getClass().getSimpleName()));
            StackTraceElement[] stackTrace = e.getStackTrace();
            // Keep only the outermost stack frame
            e.setStackTrace(stackTrace.length > 0 ? new StackTraceElement[]{stackTrace[stackTrace.length - 1]}
                    : stackTrace);
            throw e;
        }
    }

    @Override
    final void randomPointInsideDefault() {
        // Copies the displayed text into value before the superclass step.
        this.value = getValue();
        super.randomPointInsideDefault();
    }


    @AnyLogicInternalAPI
    @Override
    public void actionPerformed(ActionEvent ae) {

        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle(dialogTitle);

        // Only a path that exists preselects a file and a matching filter.
        File valueFile = new File(getValue());
        if (!valueFile.exists())
            valueFile = null;

        // Initialize filters
        FileExtensionFilter selectedFilter = null;
        boolean allFilesFiltered = false;
        // Each row is {label, extensions}. A "*" row turns on the all-files filter instead of
        // adding one. If several filters accept the file, the last one is selected. An empty array
        // adds no filters and turns all-files off.
        for (int i = 0; i < filters.length; i++) {
            String label = filters[i][0];
            String extensions = filters[i][1];
            if ("*".equals(extensions.trim())) {
                allFilesFiltered = true;
            } else {
                final FileExtensionFilter filter = new FileExtensionFilter(label, extensions);
                fileChooser.addFilter(filter);
                if (valueFile != null && filter.accept(valueFile))
                    selectedFilter = filter;
            }
        }
        // All files
        fileChooser.setAcceptAllFileFilterUsed(allFilesFiltered);
        // Set filter
        if (selectedFilter != null) {
            fileChooser.setFileFilter(selectedFilter);
        } else if (valueFile == null || !allFilesFiltered) {
            if (!fileChooser.getFilters().isEmpty()) {
                fileChooser.setFileFilter(fileChooser.getFilters().get(0));
            }
        }

        // Set Selected File
        if (valueFile != null) {
            // With no existing file, the dialog opens in the working directory when one is found.
            fileChooser.setSelectedFile(valueFile);
        } else {
            File directoryFile = getCurrentDirectory();
            if (directoryFile != null) {
                fileChooser.setCurrentDirectory(directoryFile);
            }
        }

        int result;
        switch (type) {
            case TYPE_OPEN:
                result = fileChooser.showOpenDialog(getJComponent());
                break;
            case TYPE_SAVE:
                result = fileChooser.showSaveDialog(getJComponent());
                break;
            default:
                // Reached only by an enum value not handled above.
                throw EngineHelpers.throwFormatted("Internal error: unknown type: %s", new Object[]{type});
        }
        if (result == JFileChooser.APPROVE_OPTION) {
            String filePath = null;
            File file = fileChooser.getSelectedFile();
            // On save, the chosen extension filter applies its extension to the file; the
            // all-files filter is not a FileExtensionFilter and leaves the name as typed.
            if (type == TYPE_SAVE) {
                FileFilter uncheckedFilter = fileChooser.getFileFilter();
                if (uncheckedFilter instanceof FileExtensionFilter) {
                    FileExtensionFilter filter = (FileExtensionFilter) uncheckedFilter;
                    file = filter.withExtension(file);
                }
            }
            filePath = file.getAbsolutePath();
            textField.setText(filePath);
            requestUpdate();
        }
    }

    /**
     * Tries user.dir first, then "." and returns null if neither is an existing directory.
     * Exceptions, including the one new File throws when the property is null, are ignored.
     */
    private static File getCurrentDirectory() {
        try {
            File currentDirectory = new File(System.getProperty("user.dir"));
            if (currentDirectory.exists() && currentDirectory.isDirectory()) {
                return currentDirectory;
            }
        } catch (Exception ignored) {
        }
        try {
            File currentDirectory = new File(".");
            if (currentDirectory.exists() && currentDirectory.isDirectory()) {
                return currentDirectory;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public enum Type {
        TYPE_OPEN,
        TYPE_SAVE;
    }

}
