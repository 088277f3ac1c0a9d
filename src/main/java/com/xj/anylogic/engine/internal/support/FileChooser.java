/*
 * Collects file-dialog settings (title, filters, start directory, preselected file) in fields and
 * applies them only when showOpenDialog or showSaveDialog is called. A JFileChooser is tried first
 * and reconfigured from those fields on every call. If setting it up or showing it throws, the
 * nested modal ChooserDialog with a single path field is built and used for every later call on
 * this instance. The getters ask the fallback dialog first, then the JFileChooser, then the stored
 * fields, so they report the user's choice only after a show call. Results use the same numbers as
 * JFileChooser's option constants.
 */
package com.xj.anylogic.engine.internal.support;

import com.xj.anylogic.engine.presentation.Presentation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class FileChooser
{
  private java.util.List<javax.swing.filechooser.FileFilter> filters;
  /**
   * Boxed so that null means the caller never chose; only then is the JFileChooser's own
   * accept-all setting left alone.
   */
  private Boolean acceptAllFileFilterUsed;
  private javax.swing.filechooser.FileFilter fileFilter;
  private File currentDirectory;
  private File selectedFile;
  private String title;
  /**
   * The static block sets these to 1, -1 and 0, the same values as JFileChooser's CANCEL_OPTION,
   * ERROR_OPTION and APPROVE_OPTION, so callers can test either dialog's result against one set of
   * numbers.
   */
  private static int CANCEL_OPTION;
  private static int ERROR_OPTION;
  private static int APPROVE_OPTION;
  /**
   * Created lazily and kept across calls; set back to null if configuring or showing it throws.
   */
  private JFileChooser chooser;
  
  public final void setTitle(String title)
  {
    this.title = title;
  }
  
  public final void addFilter(FileExtensionFilter filter)
  {
    filters.add(filter);
  }
  
  public final List<javax.swing.filechooser.FileFilter> getFilters()
  {
    // Read-only view over the live list, so filters added later still show through it.
    return java.util.Collections.unmodifiableList(filters);
  }
  
  private void clearFilters()
  {
    filters.clear();
  }
  
  public FileChooser()
  {
    filters = new ArrayList(1);
  }
  

  public final void setAcceptAllFileFilterUsed(boolean acceptAll)
  {
    acceptAllFileFilterUsed = Boolean.valueOf(acceptAll);
  }
  
  public final void setFileFilter(javax.swing.filechooser.FileFilter filter)
  {
    fileFilter = filter;
  }
  
  public final void setCurrentDirectory(File directory)
  {
    currentDirectory = directory;
  }
  

  public final void setSelectedFile(File file)
  {
    selectedFile = file;
  }
  
  static { CANCEL_OPTION = 1;
    
    ERROR_OPTION = -1;
    

    APPROVE_OPTION = 0;
  }
  



  /**
   * Non-null once the JFileChooser has failed; from then on every show call and every getter goes
   * to this fallback.
   */
  private ChooserDialog dialog;
  




  public final int showSaveDialog(Component component)
  {
    return showDialog(true, component);
  }
  





  public final int showOpenDialog(Component component)
  {
    return showDialog(false, component);
  }
  




  // Uses the Swing file chooser; if it fails, falls back to a simple path entry dialog from then on
  private int showDialog(boolean save, Component component)
  {
    if (dialog == null) {
      try { if (chooser == null) {
          chooser = new JFileChooser();
        }
        if (title != null) {
          chooser.setDialogTitle(title);
        }
        // Clears the filters added on an earlier call, so showing the same chooser again does not
        // list them twice.
        chooser.resetChoosableFileFilters();
        for (javax.swing.filechooser.FileFilter filter : filters)
          chooser.addChoosableFileFilter(filter);
        if (acceptAllFileFilterUsed != null) {
          chooser.setAcceptAllFileFilterUsed(acceptAllFileFilterUsed.booleanValue());
        }
        // JFileChooser makes each newly added choosable filter the active one, so the preferred
        // filter has to be set after the loop above.
        if (fileFilter != null) {
          chooser.setFileFilter(fileFilter);
        }
        if (currentDirectory != null) {
          chooser.setCurrentDirectory(currentDirectory);
        }
        if (selectedFile != null) {
          chooser.setSelectedFile(selectedFile);
        }
        if (save) {
          return chooser.showSaveDialog(component);
        }
        return chooser.showOpenDialog(component);
      }
      catch (Exception e) {
        // dialog is still null at this point, so the code below builds the fallback right away.
        chooser = null;
      }
    }
    if (dialog == null) {
      // The fallback is modal and owned by the frame that holds the given component.
      dialog = new ChooserDialog(JOptionPane.getFrameForComponent(component));
    }
    if (title != null) {
      dialog.setDialogTitle(title);
    }
    // The directory only fills a blank field, and the preselected file then overwrites the text,
    // so a preselected file wins over the directory.
    if (currentDirectory != null) {
      dialog.setInitialFile(currentDirectory);
    }
    if (selectedFile != null) {
      dialog.setPathText(selectedFile);
    }
    return dialog.showDialog(save, component);
  }
  
  public final javax.swing.filechooser.FileFilter getFileFilter()
  {
    // The fallback dialog has no filters, so none is reported while it is in use.
    if (dialog != null) {
      return null;
    }
    if (chooser != null) {
      return chooser.getFileFilter();
    }
    return fileFilter;
  }
  
  public final File getSelectedFile()
  {
    if (dialog != null) {
      return dialog.getSelectedFile();
    }
    if (chooser != null) {
      return chooser.getSelectedFile();
    }
    return selectedFile;
  }
  
  public final File getCurrentDirectory()
  {
    if (dialog != null) {
      // Parent of the typed path, e.g. /data/run/out.csv gives /data/run.
      return dialog.getSelectedFile().getParentFile();
    }
    if (chooser != null) {
      return chooser.getCurrentDirectory();
    }
    if (currentDirectory != null) {
      return currentDirectory;
    }
    // With no directory set, uses the folder of the preselected file.
    if (selectedFile != null) {
      return selectedFile.getParentFile();
    }
    return null;
  }
  
  public final String getDialogTitle()
  {
    if (dialog != null) {
      return dialog.getTitle();
    }
    if (chooser != null) {
      return chooser.getDialogTitle();
    }
    return title;
  }
  
  /**
   * Modal fallback with one text field for a full path, a hidden error label and stacked approve
   * and cancel buttons. Key and focus events on the field re-run validateInput, which keeps the
   * error label and the approve button in step with the text.
   */
  static final class ChooserDialog extends JDialog implements java.awt.event.FocusListener, java.awt.event.KeyListener
  {
    private static final long serialVersionUID = 6754871860600835519L;
    private javax.swing.JPanel contentPanel;
    private JTextField pathField;
    private JLabel errorLabel;
    private JButton approveButton;
    private JButton cancelButton;
    


    /**
     * Set only by ApproveAction after a passing check; showDialog clears it before showing and
     * reads it after the modal wait ends.
     */
    boolean approved = false;
    

    /**
     * When true, a path that does not exist yet is accepted.
     */
    private boolean saveMode;
    

    /**
     * Title given by the caller; while it is null, showDialog picks the open or save title by
     * mode.
     */
    private String dialogTitle;
    

    private JPanel getContentPanel()
    {
      // Built once; the same components are reused on every show.
      if (contentPanel == null) {
        GridBagConstraints gbc = new GridBagConstraints();
        contentPanel = new JPanel(new BorderLayout(12, 12));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel field = new JPanel(new GridBagLayout());
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0D;
        gbc.weighty = 0.0D;
        // Fill 1 is GridBagConstraints.BOTH; the header row spans both columns.
        gbc.fill = 1;
        gbc.gridwidth = 2;
        

        // The header gets the extra note only when the platform check and both system property
        // prefix checks pass; otherwise the format gets an empty string.
        String extra = (EngineHelpers.detectPlatform() == 123) && (System.getProperty(new PackedString(new long[] { 6885309669595354866L, -7300687222019646726L, 7082583292605957477L }).toString()).startsWith(new PackedString(new long[] { 2226210590019519698L, -2252119460631978722L }).toString())) && (System.getProperty(new PackedString(new long[] { -6120834433968095964L, -3834773283500661132L, -6036460308567726170L }).toString()).startsWith(new PackedString(new long[] { -4777677645434569871L, -9071305502443632838L }).toString())) ? Messages.fileChooserHeaderNote : "";
        field.add(new JLabel(String.format(Messages.fileChooserHeaderFormat, new Object[] { extra })), gbc.clone());
        gbc.gridwidth = 1;
        gbc.gridy += 1;
        gbc.insets.top = 4;
        field.add(new JLabel(Messages.fileChooserPathLabel), gbc.clone());
        gbc.gridx += 1;
        // Only the path field's column takes spare width.
        gbc.weightx = 1.0D;
        gbc.insets.left = 4;
        field.add(getPathField(), gbc.clone());
        
        gbc.gridx = 0;
        gbc.weightx = 0.0D;
        gbc.gridwidth = 2;
        gbc.gridy += 1;
        gbc.insets.left = 0;
        field.add(getErrorLabel(), gbc.clone());
        
        gbc.gridy += 1;
        // An empty panel takes all the vertical weight, which keeps the rows above it pinned to
        // the top.
        gbc.weighty = 1.0D;
        field.add(new JPanel(), gbc.clone());
        // Approve above cancel, placed at the north of the east side so the buttons keep their
        // natural height.
        JPanel buttons = new JPanel(new GridLayout(2, 1, 8, 8));
        buttons.add(getApproveButton());
        buttons.add(getCancelButton());
        JPanel eastPart = new JPanel(new BorderLayout(0, 0));
        eastPart.add(buttons, "North");
        contentPanel.add(field, "Center");
        contentPanel.add(eastPart, "East");
      }
      return contentPanel;
    }
    
    private JButton getApproveButton()
    {
      if (approveButton == null) {
        approveButton = new JButton(new ApproveAction(this, Messages.approveText));
      }
      return approveButton;
    }
    
    static final class ApproveAction extends javax.swing.AbstractAction
    {
      private static final long serialVersionUID = 6565586174118303000L;
      private FileChooser.ChooserDialog dialog;
      
      ApproveAction(FileChooser.ChooserDialog dialog, String name) {
        super(name);
        
        this.dialog = dialog;
      }
      
      @Override
      public final void actionPerformed(java.awt.event.ActionEvent e)
      {
        // Checked again because the Enter binding in the root pane calls this action directly, not
        // through the disabled button.
        if (!dialog.validateInput()) {
          return;
        }
        dialog.approved = true;
        // Disposing ends the modal wait in showDialog, which then reads approved.
        dialog.dispose();
      }
    }
    
    private JButton getCancelButton()
    {
      if (cancelButton == null) {
        cancelButton = new JButton(new CancelAction(this, Messages.cancelText));
      }
      return cancelButton;
    }
    
    static final class CancelAction extends javax.swing.AbstractAction
    {
      private static final long serialVersionUID = -3178192086591016724L;
      private FileChooser.ChooserDialog dialog;
      
      CancelAction(FileChooser.ChooserDialog dialog, String name) {
        super(name);
        
        this.dialog = dialog;
      }
      
      @Override
      public final void actionPerformed(java.awt.event.ActionEvent e) {
        // Leaves approved false, so showDialog reports CANCEL_OPTION.
        dialog.dispose();
      }
    }
    
    private JTextField getPathField()
    {
      if (pathField == null) {
        pathField = new JTextField("");
        pathField.setColumns(40);
        pathField.addKeyListener(this);
        pathField.addFocusListener(this);
      }
      return pathField;
    }
    
    private JLabel getErrorLabel()
    {
      if (errorLabel == null) {
        // Hidden until validateInput finds the path invalid; alignment 10 is
        // SwingConstants.LEADING.
        errorLabel = new JLabel(Messages.fileChooserInvalidPath, new javax.swing.ImageIcon(Presentation.class.getResource("error.gif")), 10);
        errorLabel.setVisible(false);
      }
      return errorLabel;
    }
    
    @Override
    public final void keyPressed(java.awt.event.KeyEvent e) {}
    
    @Override
    public final void keyReleased(java.awt.event.KeyEvent e)
    {
      // keyTyped reaches listeners before the field inserts the character, so this check on
      // release is the one that sees the final text.
      validateInput();
    }
    
    @Override
    public final void keyTyped(java.awt.event.KeyEvent e) {
      validateInput();
    }
    
    @Override
    public final void focusGained(java.awt.event.FocusEvent e) {}
    
    @Override
    public final void focusLost(java.awt.event.FocusEvent e) {
      validateInput();
    }
    

    // A path is valid if it is not empty, not a directory and, when opening, the file exists
    final boolean validateInput()
    {
      boolean valid = false;
      // Any exception while checking leaves valid false, which disables approve.
      try { File file = new File(getPathField().getText());
        // In save mode a missing out.csv passes, in open mode it fails until the file exists, and
        // an empty field or an existing folder fails in both.
        valid = (file.getPath().length() > 0) && (!file.isDirectory()) && ((saveMode) || (file.exists()));
      }
      catch (Exception e)
      {
        ;
      }
      getErrorLabel().setVisible(!valid);
      getApproveButton().setEnabled(valid);
      return valid;
    }
    
    public final void setInitialFile(File file) {
      // Fills only a blank field, so a path typed on an earlier show is kept.
      if (getPathField().getText().trim().length() == 0) {
        String path = EngineHelpers.getCanonicalPathSafe(file);
        // The trailing separator lets the user type a file name straight after the folder, e.g.
        // /home/model becomes /home/model/.
        if (!path.endsWith(File.separator)) {
          path = path + File.separator;
        }
        getPathField().setText(path);
      }
    }
    
    public final void setPathText(File file) {
      getPathField().setText(EngineHelpers.getCanonicalPathSafe(file));
    }
    
    public final void setDialogTitle(String title) {
      // Stored so that later showDialog calls keep this title instead of the mode default.
      dialogTitle = title;
      setTitle(title);
    }
    
    public final int showDialog(boolean saveMode, Component parent)
    {
      this.saveMode = saveMode;
      // Reset so that an approval from an earlier show does not carry over.
      approved = false;
      
      setTitle(dialogTitle != null ? dialogTitle : saveMode ? Messages.fileChooserSaveTitle : Messages.fileChooserOpenTitle);
      

      // Changing the label does not break the Enter binding, which was keyed on the label given at
      // construction.
      getApproveButton().setText(saveMode ? Messages.fileChooserSaveButton : Messages.fileChooserOpenButton);
      

      pack();
      setLocationRelativeTo(parent);
      // Run before showing so that the button and error label match the prefilled path.
      validateInput();
      // Blocks here, since the dialog is modal, until an action disposes it or the window is
      // closed.
      setVisible(true);
      
      // ERROR_OPTION is never returned here.
      return approved ? APPROVE_OPTION : CANCEL_OPTION;
    }
    
    public final File getSelectedFile()
    {
      // Built from the raw field text even when the last check failed or the dialog was cancelled.
      return new File(getPathField().getText());
    }
    

    public ChooserDialog(Frame owner)
    {
      super(owner, true);
      setContentPane(getContentPanel());
      // 2 is DISPOSE_ON_CLOSE, so closing the window ends the modal wait with approved still
      // false.
      setDefaultCloseOperation(2);
      // Escape (27) and Enter (10) are bound for the whole window to the cancel and approve
      // actions, using each button's first label as the action key.
      getRootPane().getInputMap(2).put(javax.swing.KeyStroke.getKeyStroke(27, 0), getCancelButton().getText());
      
      getRootPane().getActionMap().put(getCancelButton().getText(), getCancelButton().getAction());
      
      getRootPane().getInputMap(2).put(javax.swing.KeyStroke.getKeyStroke(10, 0), getApproveButton().getText());
      
      getRootPane().getActionMap().put(getApproveButton().getText(), getApproveButton().getAction());
    }
  }
}
