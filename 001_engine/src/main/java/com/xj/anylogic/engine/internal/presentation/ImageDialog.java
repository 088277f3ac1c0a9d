package com.xj.anylogic.engine.internal.presentation;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.PackedString;
import com.xj.anylogic.engine.presentation.Presentation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

/**
 * Диалог с информацией о программе и системе.
 */
public final class ImageDialog extends JDialog implements ActionListener {

    /**
     * Идентификатор сериализации.
     */
    private static final long serialVersionUID = 3407877330606378815L;

    /**
     * Информационная панель с текстом.
     */
    private JTextPane infoPane;

    /**
     * Главное окно.
     */
    private final Presentation presentation;

    /**
     * Конструктор.
     *
     * @param owner главное окно.
     */
    private ImageDialog(Presentation owner) {
        super(owner.getFrame(), Messages.systemInfoDialogTitle, true);
        if (owner.getFrame() == null) {
            // Без родительского окна диалог получает собственную иконку.
            setIconImage(new ImageIcon(Presentation.class.getResource(new PackedString(new long[]{-2607123242180583054L, 8202474876914434175L, 8737033618871586868L}).toString())).getImage());
        }
        // Replaces the modality from the constructor flag, so all application windows stay blocked
        // while this is shown, even with no owner frame.
        setModalityType(ModalityType.APPLICATION_MODAL);
        // Must be assigned before the content pane is built, because the info pane passes it to
        // its link listener.
        presentation = owner;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setContentPane(buildContentPane());
    }

    /**
     * Создает компоненты диалога.
     *
     * @return контейнер с компонентами диалога.
     */
    private Container buildContentPane() {
        final JPanel res = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.BOTH;
        gc.gridx = 0;
        gc.gridy = 0;
        // Only the info panel gets vertical weight, so extra height goes to it. The separator and
        // buttons keep their preferred height.
        gc.weightx = 1;
        gc.weighty = 1;
        res.add(createInfoPanel(), gc.clone());
        gc.gridy++;
        gc.weighty = 0;
        res.add(new JSeparator(), gc.clone());
        gc.gridy++;
        res.add(createButtonPanel(), gc.clone());
        return res;
    }

    /**
     * Создает информационную панель.
     *
     * @return созданная панель.
     */
    private JPanel createInfoPanel() {
        final JPanel res = new JPanel(new BorderLayout());
        res.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        res.setBackground(Color.WHITE);
        final JLabel gif = new JLabel(new ImageIcon(loadGifBytes()));
        gif.setHorizontalAlignment(SwingConstants.LEFT);
        gif.setVerticalAlignment(SwingConstants.TOP);
        gif.setBackground(Color.WHITE);
        final JPanel p = new JPanel();
        p.setBackground(Color.WHITE);
        // The white strip sits under the image and left of the text, indenting the text by 100
        // pixels.
        final Dimension dim = new Dimension(100, 10);
        p.setMinimumSize(dim);
        p.setPreferredSize(dim);
        p.setSize(dim);
        res.add(p, BorderLayout.WEST);
        res.add(gif, BorderLayout.NORTH);
        res.add(getInfoPane(), BorderLayout.CENTER);
        return res;
    }

    /**
     * Создает (при необходимости) и возвращает информационную панель для вывода текста на экран.
     *
     * @return информационная панель.
     */
    private JTextPane getInfoPane() {
        // Created once. Later calls return the same pane.
        if (infoPane == null) {
            infoPane = new JTextPane();
            infoPane.setContentType(new PackedString(new long[]{-492806224874938898L, -261530359603435321L, 5318710266244467276L}).toString()); //$NON-NLS-1$
            infoPane.setText(buildSystemInfo());
            // Borrows the default label font so the text matches the rest of the interface.
            final JLabel temp = new JLabel();
            infoPane.setFont(temp.getFont());
            infoPane.addHyperlinkListener(new HelpLinkListener(presentation, this));
            infoPane.setBackground(Color.WHITE);
            infoPane.setInheritsPopupMenu(true);
            infoPane.setEditable(false);
            infoPane.setHighlighter(null);
        }
        return infoPane;
    }

    /**
     * Создает панель с кнопками.
     *
     * @return панель с кнопками.
     */
    private JPanel createButtonPanel() {
        final JPanel res = new JPanel(new BorderLayout());
        res.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The empty filler takes the free width, keeping the close button at the right edge.
        res.add(new JPanel(), BorderLayout.CENTER);
        final JButton closeButton = new JButton(Messages.closeButtonText);
        closeButton.addActionListener(this);
        res.add(closeButton, BorderLayout.EAST);
        return res;
    }

    /**
     * Создает строку содержащую информацию о системе.
     *
     * @return строка информации.
     */
    private static String buildSystemInfo() {
        String res = ""; // $NON-NLS-1$

        try {
            String s = String.format(Messages.javaVersionFormat, System.getProperty("java.version"));
            res += "<br>" + s; // $NON-NLS-1$

            String bitness = null;
            // Only these two codes produce a line. Any other value leaves the architecture line
            // out.
            switch (EngineHelpers.getArchitecture()) {
                case 1011:
                    bitness = "32-bit";
                    break;
                case 1213:
                    bitness = "64-bit";
                    break;
                default:
                    break;
            }
            if (bitness != null) {
                res += "<br>" + String.format(Messages.architectureFormat, bitness); // $NON-NLS-1$
            }
        } catch (Throwable e) {
            EngineHelpers.logError(e);
        }

        // A trailing break is added only when at least one line was written, so an empty block
        // adds no blank line.
        if (res.length() > 0) {
            res += "<br>"; // $NON-NLS-1$
        }
        return String.format(Messages.aboutTextFormat, EngineHelpers.getVersionInfo(), res);
    }

    @Override
    @AnyLogicInternalAPI
    public final void actionPerformed(ActionEvent e) {
        dispose();
    }

    /**
     * Показывает диалог.
     *
     * @param presentation главное окно.
     */
    public static void showDialog(Presentation presentation) {
        final ImageDialog dialog = new ImageDialog(presentation);

        // Pack first so centering uses the final size.
        dialog.pack();
        dialog.setLocationRelativeTo(presentation.getFrame());
        // The dialog is modal, so this call returns only after the dialog is disposed.
        dialog.setVisible(true);
    }
}
