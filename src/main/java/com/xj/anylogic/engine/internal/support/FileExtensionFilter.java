/*
 * Swing file-chooser filter built from a display name and a comma-separated list of extensions.
 * The constructor lower-cases each extension, stores it in a set, and builds a description such as
 * "Images (*.png, *.jpg)". accept always lets directories through and compares a file's last
 * extension, case-insensitively, against that set. withExtension appends the only extension to the
 * name of a file that does not exist yet and lacks it.
 */
package com.xj.anylogic.engine.internal.support;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

public final class FileExtensionFilter extends FileFilter {
    private final String description;

    private final Set<String> extensions;

    public FileExtensionFilter(final String name, final String list) {
        // Splits on commas together with any surrounding whitespace, so "png , JPG" gives "png"
        // and "JPG". An empty list gives one empty string, so the set then holds "" and the
        // description ends in " (*.)".
        final String arr[] = list.trim().split("\\s*\\,\\s*");
        extensions = new HashSet<String>(arr.length);

        final StringBuilder desc = new StringBuilder(name);

        if (arr.length > 0) {
            desc.append(" (");

            for (int i = 0; i < arr.length; i++) {
                final String extension = arr[i].toLowerCase(Locale.ENGLISH);
                extensions.add(extension);
                desc.append("*.").append(extension);

                if (i + 1 < arr.length) desc.append(", ");
            }
            desc.append(')');
        }

        description = desc.toString();
    }

    @Override
    public final boolean accept(final File f) {
        if (f.isDirectory()) return true;

        final String name = f.getName();
        final int i = name.lastIndexOf('.');
        // Only the text after the last dot counts, so "a.tar.gz" is tested as "gz". A name with no
        // dot matches only if the set holds the empty extension.
        return i >= 0 ? extensions.contains(name.substring(i + 1)
                .toLowerCase(Locale.ENGLISH)) : extensions.contains("");
    }

    @Override
    public final String getDescription() {
        return description;
    }

    public final File withExtension(final File file) {
        // Only a filter with exactly one extension adds it, and only to a file that does not exist
        // yet.
        if (extensions.size() == 1 && !file.exists()) {
            final String extension = extensions.iterator().next();
            if (extension.length() > 0) {
                final String name = file.getName();
                // For extension "txt" and name "report", pos is 6 - 4 = 2 and "port" is not
                // ".txt", so "report.txt" is returned. A name shorter than the suffix makes pos
                // negative and also gets the extension.
                final int pos = name.length() - (extension.length() + 1);
                if (pos < 0 || !name.substring(pos)
                    .equalsIgnoreCase("." + extension)) {
                    return new File(file.getPath() + '.' + extension);
                }
            }
        }

        return file;
    }
}
