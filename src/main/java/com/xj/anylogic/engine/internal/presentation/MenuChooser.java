package com.xj.anylogic.engine.internal.presentation;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.presentation.Presentation;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Menu contains a list of title and actions.
 *
 * @param <E> entry type.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class MenuChooser<E> implements ActionListener {

    // Sorted by MenuEntry.compareTo, so the menu and the dialog list show entries in title order.
    // Each key is also the Swing item that gets added to the menu.
    private final String title;
    private final Presentation presentation;
    protected final Presentable presentable;
    private final SortedMap<MenuEntry, E> entries;

    /**
     * Creates {@code MenuChooser} instance wrapped to the {@code presentation}.
     * <p/>
     * Creating {@code MenuChooser} is API reserved for internal usage.
     *
     * @param title        menu title.
     * @param presentation current {@code Presentation} object.
     * @param presentable  current {@code Presentable} object.
     */
    public MenuChooser(String title, Presentation presentation, Presentable presentable) {
        this.title = title;
        this.presentation = presentation;
        this.presentable = presentable;
        this.entries = new TreeMap<>();
    }

    /**
     * Adds menu <TT>entry</TT> to the menu.
     * <p/>
     * Adding menu entries is API reserved for internal usage.
     *
     * @param entry entry.
     * @param title entry title.
     * @param sort  entry sort value.
     */
    public final void addEntry(E entry, String title, String sort) {
        MenuEntry menuEntry;

        // Every call makes a new MenuEntry. Ties on title and sort are broken by identity hash, so
        // a repeated title is normally kept as a separate entry.
        this.entries.put(menuEntry = new MenuEntry(title, sort), entry);

        // The chooser listens to its own items. actionPerformed tells them apart from the "..."
        // item by the type of the event source.
        menuEntry.addActionListener(this);
    }

    /**
     * Called on entry selection.
     *
     * @param entry selected entry.
     */
    public abstract void onEntrySelected(E entry);

    /**
     * Populates popup menu or swing {@code JMenu} pointed by {@code parent}.
     *
     * @param parent parent menu component.
     */
    public final void populateMenu(JComponent parent) {

        // Without a presentable nothing is added and parent stays unchanged.
        if (presentable == null) {
            return;
        }

        // Fallback height in pixels, used when headless or when screen metrics cannot be read.
        int remaining = 736;

        if (!GraphicsEnvironment.isHeadless()) {
            try {
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(presentation.getContainer().getGraphicsConfiguration());

                // Usable height without the screen insets, e.g. 1080 - 0 - 40 = 1040 px.
                remaining = screenSize.height - screenInsets.top - screenInsets.bottom;
            } catch (Exception ignored) {
            }
        }

        // entries are added while they fit on the screen, the rest is reachable through the "..." item
        for (MenuEntry entry : this.entries.keySet()) {
            int height = entry.getPreferredSize().height;

            // Stops once the space left after this entry is smaller than one more entry, which
            // leaves room for "...". E.g. 736 px with 23 px items: the 32nd item leaves 0 < 23, so
            // 31 entries plus "..." are shown.
            if ((remaining -= height) < height) {
                JMenuItem moreItem;

                (moreItem = new JMenuItem("...")).addActionListener(this);

                parent.add(moreItem);

                // Entries past the cutoff can only be reached through the dialog opened in
                // actionPerformed.
                return;
            } else {
                parent.add(entry);
            }
        }
    }

    /**
     * Handles selection of a menu entry or of the "..." item.
     *
     * @param event action event.
     */
    @Override
    @AnyLogicInternalAPI
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() instanceof MenuEntry) {
            MenuEntry entry = (MenuEntry) event.getSource();
            // Looks up by the item itself, which is the same key instance stored in addEntry.
            onEntrySelected(this.entries.get(entry));
        } else {
            // The dialog lists every entry in sorted order, not only the hidden ones. toString
            // supplies the text of each row.
            JList list;

            (list = new JList(new Vector(this.entries.keySet()))).setVisibleRowCount(16);
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Preselects the first row so OK picks an entry without a click. With no entries
            // nothing is selected.
            list.setSelectedIndex(0);

            Object selectedItem;

            // Cancel, closing the dialog or an empty selection selects nothing.
            if (JOptionPane.showConfirmDialog(
                    this.presentation.getContainer(),
                    new Object[]{this.title, new JScrollPane(list)},
                    Messages.chooseEntryTitle,
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION
                    && list.getSelectedValue() != null
                    && null != (selectedItem = this.entries.get(list.getSelectedValue()))) {

                onEntrySelected((E) selectedItem);
            }
        }
    }

    /**
     * Menu entry.
     */
    private static final class MenuEntry extends JMenuItem implements Comparable {

        private static final long serialVersionUID = 2328685964799872763L;

        private final String sort;

        /**
         * Creates an instance of {@code MenuEntry}.
         *
         * @param title menu item title.
         * @param sort  sort mark.
         */
        public MenuEntry(String title, String sort) {
            super(title);
            this.sort = sort;
        }

        @Override
        public final String toString() {
            // List rows show this text.
            return this.getText();
        }

        @Override
        public final int compareTo(Object o) {
            // Order is by title ignoring case, then with case so only identical titles tie, then
            // by sort, then by identity hash. sort must be non-null when the titles match.
            MenuEntry other = (MenuEntry) o;
            MenuEntry self = this;
            int compare;

            if ((compare = self.getText().compareToIgnoreCase(other.getText())) == 0) {
                compare = self.getText().compareTo(other.getText());
            }
            if (compare == 0) {
                compare = self.sort.compareTo(other.sort);
            }
            if (compare == 0) {
                compare = Double.compare(System.identityHashCode(self), System.identityHashCode(other));
            }
        
            return compare;
        }

        /**
         * Compares with {@code o}.
         *
         * @param o compared object.
         * @return 0 if objects are equal, negative value if {@code this#text} precedes lexicographically
         * the {@code o#text} or a positive value in other case.
         */
        private int compareWith(MenuEntry o) {
            int compare;

            if ((compare = this.getText().compareToIgnoreCase(o.getText())) == 0) {
                compare = this.getText().compareTo(o.getText());
            }
            if (compare == 0) {
                compare = this.sort.compareTo(o.sort);
            }
            if (compare == 0) {
                compare = Double.compare(System.identityHashCode(this), System.identityHashCode(o));
            }
            return compare;
        }
    }
}
