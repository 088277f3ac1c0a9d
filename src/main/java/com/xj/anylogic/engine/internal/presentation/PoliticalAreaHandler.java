package com.xj.anylogic.engine.internal.presentation;

import com.bbn.openmap.layer.shape.SpatialIndex;
import com.bbn.openmap.layer.shape.areas.AreaHandler;
import com.bbn.openmap.layer.shape.areas.PoliticalArea;
import com.bbn.openmap.omGraphics.DrawingAttributes;
import com.bbn.openmap.omGraphics.OMGraphic;
import com.bbn.openmap.omGraphics.OMGraphicList;
import com.bbn.openmap.util.Debug;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * A PoliticalAreaHandler contains Political Area objects, searchable by name.  PoliticalArea
 * objects keep track of their the OMGraphics that are associated with the
 * area, and also keep track of the extents of the area. The PoliticalAreaHandler
 * extends AreaHandler.
 */
public final class PoliticalAreaHandler extends AreaHandler {

    /**
     * Have the political areas been determined yet? Reset on every initialization.
     */
    private boolean initialized = false;

    /**
     * Construct a PoliticalAreaHandler for the given OMGraphic list.
     *
     * @param spatialIndex      a SpatialIndex of where the data is located.
     * @param drawingAttributes a DrawingAttributes, including default colors and fonts for
     *                          graphics.
     */
    public PoliticalAreaHandler(SpatialIndex spatialIndex, DrawingAttributes drawingAttributes) {
        super(spatialIndex, drawingAttributes);
    }

    /**
     * Set the properties for the PoliticalAreaHandler.
     *
     * @param prefix properties get prefixed with this prefix
     * @param props  a java.util.Properties instance.
     */
    @Override
    public final void initialize(String prefix, Properties props) {
        // Clears the flag before reloading, so the next lookup rebuilds the areas from the new
        // properties.
        initialized = false;
        super.initialize(prefix, props);
    }

    /**
     * Find the PoliticalArea that matches the key.
     *
     * @param key the name of the political area
     * @return the PoliticalArea belonging to the key
     */
    public final PoliticalArea findPoliticalArea(String key) {

        // Graphics and areas are loaded lazily on the first lookup.
        ensureInitialized();

        if (politicalAreas != null) {
            // A null key finds nothing instead of failing in toUpperCase.
            if (key == null) {
                return null;
            }

            // The key is upper-cased first, so it matches the upper-case keys that
            // determinePoliticalAreas stores for List attributes. E.g. "france" finds "FRANCE".
            return (PoliticalArea) politicalAreas.get(key.toUpperCase().intern());
        } else {
            Debug.error("AreaHandler: initialization failed for " + originalPrefix + "\n\tNo data will be displayed");
            return null;
        }
    }

    /**
     * This method establishes the area names in the GIS map.
     *
     * @param omgl           the graphics to group into areas.
     * @param potentialAreas the Hashtable that will eventually hold the PoliticalArea objects.
     */
    @SuppressWarnings("unchecked")
    public final Hashtable determinePoliticalAreas(OMGraphicList omgl, Hashtable potentialAreas) {

        // Puts each graphic into the PoliticalArea for its key and creates the area the first time
        // the key is seen. potentialAreas is filled in place and also returned. A null list
        // returns it untouched.
        PoliticalArea area;
        OMGraphic graphic;
        Object appObject;
        String name = null;
        String key = null;

        if (omgl != null) {

            int size = omgl.size();

            for (int i = 0; i < size; i++) {

                graphic = omgl.getOMGraphicAt(i);
                // Graphics without an app object are skipped entirely.
                if ((appObject = graphic.getAppObject()) == null) {
                    if (Debug.debugging("verbose")) {
                        Debug.error("AreaHandler: Caught a null app object for graphic #" + i);
                    }
                    continue;
                } else if (appObject instanceof List) {
                    List atts = (List) appObject;
                    // name and key are read from the columns nameIndex and keyIndex. The key is
                    // upper-cased and interned to match findPoliticalArea.
                    name = String.valueOf(atts.get(nameIndex));
                    key = String.valueOf(atts.get(keyIndex));
                    key = key.toUpperCase().intern();
                    if (Debug.debugging("areas")) {
                        Debug.output("AreaHandler: looking at " + name + ", " + key);
                    }
                } else if (appObject instanceof String) {
                    // A plain String app object is used as the name, and upper-cased as the key.
                    name = (String) appObject;
                    key = name.toUpperCase().intern();
                    if (Debug.debugging("areas")) {
                        Debug.output("AreaHandler: String app object, looking at " + key);
                    }
                } else {
                    System.err.println("AreaHandler: Unidentified app object type " + appObject);
                    if (Debug.debugging("verbose")) {
                        Debug.output("AreaHandler: Unidentified app object type " + appObject);
                    }
                    continue;
                }

                // Graphics that share a key accumulate in one area.
                area = (PoliticalArea) potentialAreas.get(key);

                if (area == null) {
                    area = new PoliticalArea(name, key);
                    potentialAreas.put(key, area);
                }

                area.addGraphic(graphic);
            }
        } else {
            return potentialAreas;
        }

        if (Debug.debugging("areas")) {
            Debug.output("AreaHandler: Finished determinePoliticalAreas: " + potentialAreas.size() + " areas defined.");
        }

        return potentialAreas;
    }

    /**
     * Find all the areas that are at this lat/lon point.
     *
     * @param lon center longitude
     * @param lat center latitude
     * @return PoliticalArea[]
     */
    public final PoliticalArea[] findAreasAt(final double lon, final double lat) {

        String name;
        ensureInitialized();

        // Each key is collected once, so several shapes of one area give a single result.
        Set<String> nameHolder = new HashSet<String>(1);
        // The query box is a zero-height strip at lat, from lon - 0.0005 to lon + 0.0051 degrees.
        OMGraphicList graphics = getGraphics((float) lat, (float) lon - .0005f, (float) lat, (float) lon + .0051f);

        for (int i = 0; i < graphics.size(); i++) {

            Integer indexMarker = (Integer) graphics.getOMGraphicAt(i).getAppObject();

            if (indexMarker != null && null != (name = this.getKeyForIndex(indexMarker))) {
                nameHolder.add(name.toUpperCase().intern());
            }
        }

        // Sized for every key, then trimmed if some key has no area. E.g. 3 keys with 2 areas
        // found give a 2-element array.
        PoliticalArea[] areas = new PoliticalArea[nameHolder.size()];
        int count = 0;
        for (String pkey : nameHolder) {
            PoliticalArea area = findPoliticalArea(pkey);
            if (area != null) {
                areas[count++] = area;
            }
        }
        if (count < areas.length) {
            PoliticalArea[] trimmedAreas = new PoliticalArea[count];
            System.arraycopy(areas, 0, trimmedAreas, 0, count);
            areas = trimmedAreas;
        }
        return areas;
    }

    /**
     * Find the area at this lat/lon point.
     *
     * @param lon center longitude
     * @param lat center latitude
     * @return PoliticalArea
     */
    public final PoliticalArea findAreaAt(final double lon, final double lat) {

        ensureInitialized();
        String name;

        // Returns the first hit, in list order, whose key has an area, and null if there is none.
        OMGraphicList graphics = getGraphics((float) lat, (float) lon - .0005f, (float) lat, (float) lon + .0051f);

        for (int i = 0; i < graphics.size(); i++) {

            Integer indexMarker = (Integer) graphics.getOMGraphicAt(i).getAppObject();

            if (indexMarker != null && null != (name = this.getKeyForIndex(indexMarker))) {

               PoliticalArea area;

               if (null != (area = this.findPoliticalArea(name))) {
                   return area;
               }
            }
        }

        return null;
    }

    /**
     * Loads the graphics and determines the political areas, if not done yet.
     */
    private void ensureInitialized() {

        // Rebuilds when the areas were never built or when initialize has reset the flag.
        if (politicalAreas == null || !initialized) {

            Debug.message("areas", "AreaHandler: initializing graphic attributes");

            initialize(originalPrefix, originalProperties);

            // Graphics are loaded only once and reused. Attributes come from dbfModel if present,
            // otherwise from infoFile.
            if (omgraphics == null) {
                omgraphics = getGraphics();

                if (dbfModel != null) { // model
                    loadDbfModelIntoGraphics(omgraphics);
                } else {
                    infoFile.loadIntoGraphics(omgraphics);
                }
            }

            // Fills politicalAreas in place, so the return value is not needed.
            determinePoliticalAreas(omgraphics, politicalAreas);
            initialized = true;

            Debug.message("areas", "AreaHandler: completed initialization");
        }
    }

    /**
     * Get a standard collection of PoliticalArea objects.
     *
     * @return an unmodifiable collection of the PoliticalArea objects
     */
    public final Collection<PoliticalArea> getAllAreas() {
        ensureInitialized();
        // Callers get a read-only view backed by the live table.
        return Collections.unmodifiableCollection(politicalAreas.values());
    }

    /**
     * Pull the area key out of the data provided in the dbf or shp file for a
     * graphic.
     *
     * @param index the OMGraphic index in the list.
     * @return the area key found in the data, or null if there was a problem or
     *         mismatch in the indecies.
     */
    private String getKeyForIndex(Integer index) {
        try {
            // Check infoFile first
            if (infoFile != null) {
                // Index 1 reads row 0 of the record list, which is 0-based.
                List atts = infoFile.getRecord(index.intValue() - 1);
                if (atts != null) {
                    return (String) atts.get(keyIndex);
                }
            } else { // model, then
                if (dbfModel != null) {
                    Object o = dbfModel.getValueAt(index.intValue() - 1, keyIndex);
                    if (o != null) {
                        return (o instanceof String) ? (String) o : o.toString();
                    }
                }
            }
        } catch (ClassCastException cce) {
            // key value is not a String
        }
        // Null when there is no data source, the record is missing, or the key is not a String.
        return null;
    }
}
