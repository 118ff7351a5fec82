/*
 * Draws parking-lot markers on an AMap and keeps one of them in a selected style, together with
 * markers for that lot's exits. updateParks clears the map, then adds a marker for each park. It
 * selects any park matching the given name or id (type "6" excluded), or the first park while the
 * selected flag is still false. selectPark turns the previous selection back into a normal marker
 * and reports the new one to the listener; onMarkerClick routes taps on park markers to it. Icons
 * are loaded once in the constructor and released by recycleIcons.
 */
package app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.valridex.client.R;
import com.valridex.client.model.ParkInfo;

import java.util.ArrayList;
import java.util.List;

import util.StringUtils;

public class ParkMarkerManager2 implements
        AMap.OnMarkerClickListener {

    public interface MarkerListener {
        void onParkSelected(ParkInfo info);

        void onCleared();
    }

    private AMap map;
    /**
     * Animation frame lists of 20 icons each: frames4 is filled when large is true, frames2 and
     * frames3 otherwise; only recycleIcons reads them here.
     */
    private ArrayList<BitmapDescriptor> frames2;
    private ArrayList<BitmapDescriptor> frames3;
    private ArrayList<BitmapDescriptor> frames4;
    private BitmapDescriptor iconBase;

    private BitmapDescriptor iconPark3;
    private BitmapDescriptor iconPark1;
    private BitmapDescriptor iconPark2;
    private BitmapDescriptor iconFree;
    private BitmapDescriptor iconBusy;
    private BitmapDescriptor iconSpecial;
    private BitmapDescriptor iconBase3;
    private BitmapDescriptor iconExitIn;
    private BitmapDescriptor iconExitOut;
    private BitmapDescriptor iconExitBoth;

    private Context context;
    /**
     * When true, addMarker delegates to createMarker, which picks the icon by park state instead
     * of park type.
     */
    private boolean simple = false;
    /**
     * Once true, updateParks no longer defaults to the first park; updateParks sets it but never
     * clears it, only setSelected does.
     */
    private boolean selected = false;
    private boolean large = false;
    /**
     * The single marker drawn in the selected style; its object is the ParkInfo it shows.
     */
    private Marker selectedMarker = null;

    /**
     * Stored for callers through getCenter; no drawing code here reads it.
     */
    private LatLng center;

    private List<ParkInfo> parks;
    private MarkerListener listener;

    /**
     * Exit markers of the currently selected park; rebuilt whenever a selected-style marker is
     * created.
     */
    private List<Marker> exitMarkers = new ArrayList<Marker>();

    public ParkMarkerManager2(AMap map, Context context) {
        this(map, context, false);
    }

    /**
     * large must be assigned before loadIcons, since it decides which frame lists are filled.
     */
    public ParkMarkerManager2(AMap map, Context context, boolean large) {
        this.large = large;
        this.map = map;
        this.context = context;
        loadIcons();
        map.setOnMarkerClickListener(this);
    }

    /**
     * The resource must be a BitmapDrawable, or the cast throws ClassCastException.
     */
    private BitmapDescriptor loadIcon(int id) {
        BitmapDrawable drawable = (BitmapDrawable)context.getResources().getDrawable(id);
        Bitmap bitmap = drawable.getBitmap();
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    private void loadIcons() {
        iconPark3 = loadIcon(R.drawable.icon0_press_03);
        iconPark1 = loadIcon(R.drawable.icon0_press_01);
        iconPark2 = loadIcon(R.drawable.icon0_press_02);
        iconFree = loadIcon(R.drawable.icon0_press_06);
        iconBusy = loadIcon(R.drawable.icon0_press_07);
        iconSpecial = loadIcon(R.drawable.icon0_press_08);
        iconBase = loadIcon(R.drawable.icon2_press_0000);

        frames2 = new ArrayList<BitmapDescriptor>();
        iconBase3 = loadIcon(R.drawable.icon3_press_0000);
        frames3 = new ArrayList<BitmapDescriptor>();
        frames4 = new ArrayList<BitmapDescriptor>();
        if (large) {
            frames4.add(loadIcon(R.drawable.icon4_press_0001));
            frames4.add(loadIcon(R.drawable.icon4_press_0002));
            frames4.add(loadIcon(R.drawable.icon4_press_0003));
            frames4.add(loadIcon(R.drawable.icon4_press_0004));
            frames4.add(loadIcon(R.drawable.icon4_press_0005));
            frames4.add(loadIcon(R.drawable.icon4_press_0006));
            frames4.add(loadIcon(R.drawable.icon4_press_0007));
            frames4.add(loadIcon(R.drawable.icon4_press_0008));
            frames4.add(loadIcon(R.drawable.icon4_press_0009));
            frames4.add(loadIcon(R.drawable.icon4_press_0010));
            frames4.add(loadIcon(R.drawable.icon4_press_0011));
            frames4.add(loadIcon(R.drawable.icon4_press_0012));
            frames4.add(loadIcon(R.drawable.icon4_press_0013));
            frames4.add(loadIcon(R.drawable.icon4_press_0014));
            frames4.add(loadIcon(R.drawable.icon4_press_0015));
            frames4.add(loadIcon(R.drawable.icon4_press_0016));
            frames4.add(loadIcon(R.drawable.icon4_press_0017));
            frames4.add(loadIcon(R.drawable.icon4_press_0018));
            frames4.add(loadIcon(R.drawable.icon4_press_0019));
            frames4.add(loadIcon(R.drawable.icon4_press_0020));
        } else {
            frames2.add(loadIcon(R.drawable.icon2_press_0001));
            frames2.add(loadIcon(R.drawable.icon2_press_0002));
            frames2.add(loadIcon(R.drawable.icon2_press_0003));
            frames2.add(loadIcon(R.drawable.icon2_press_0004));
            frames2.add(loadIcon(R.drawable.icon2_press_0005));
            frames2.add(loadIcon(R.drawable.icon2_press_0006));
            frames2.add(loadIcon(R.drawable.icon2_press_0007));
            frames2.add(loadIcon(R.drawable.icon2_press_0008));
            frames2.add(loadIcon(R.drawable.icon2_press_0009));
            frames2.add(loadIcon(R.drawable.icon2_press_0010));
            frames2.add(loadIcon(R.drawable.icon2_press_0011));
            frames2.add(loadIcon(R.drawable.icon2_press_0012));
            frames2.add(loadIcon(R.drawable.icon2_press_0013));
            frames2.add(loadIcon(R.drawable.icon2_press_0014));
            frames2.add(loadIcon(R.drawable.icon2_press_0015));
            frames2.add(loadIcon(R.drawable.icon2_press_0016));
            frames2.add(loadIcon(R.drawable.icon2_press_0017));
            frames2.add(loadIcon(R.drawable.icon2_press_0018));
            frames2.add(loadIcon(R.drawable.icon2_press_0019));
            frames2.add(loadIcon(R.drawable.icon2_press_0020));

            frames3.add(loadIcon(R.drawable.icon3_press_0001));
            frames3.add(loadIcon(R.drawable.icon3_press_0002));
            frames3.add(loadIcon(R.drawable.icon3_press_0003));
            frames3.add(loadIcon(R.drawable.icon3_press_0004));
            frames3.add(loadIcon(R.drawable.icon3_press_0005));
            frames3.add(loadIcon(R.drawable.icon3_press_0006));
            frames3.add(loadIcon(R.drawable.icon3_press_0007));
            frames3.add(loadIcon(R.drawable.icon3_press_0008));
            frames3.add(loadIcon(R.drawable.icon3_press_0009));
            frames3.add(loadIcon(R.drawable.icon3_press_0010));
            frames3.add(loadIcon(R.drawable.icon3_press_0011));
            frames3.add(loadIcon(R.drawable.icon3_press_0012));
            frames3.add(loadIcon(R.drawable.icon3_press_0013));
            frames3.add(loadIcon(R.drawable.icon3_press_0014));
            frames3.add(loadIcon(R.drawable.icon3_press_0015));
            frames3.add(loadIcon(R.drawable.icon3_press_0016));
            frames3.add(loadIcon(R.drawable.icon3_press_0017));
            frames3.add(loadIcon(R.drawable.icon3_press_0018));
            frames3.add(loadIcon(R.drawable.icon3_press_0019));
            frames3.add(loadIcon(R.drawable.icon3_press_0020));
        }

        iconExitIn = loadIcon(R.drawable.cr_c);
        iconExitOut = loadIcon(R.drawable.cr_r);
        iconExitBoth = loadIcon(R.drawable.cr_cr);
    }


    /**
     * Unselected icon comes from park state: "0" gives iconFree and anything else iconBusy; a null
     * state throws. Selected markers sit at zIndex 9, above the unselected 8.
     */
    private Marker createMarker(ParkInfo park, boolean selected) {
        if (selected) {
            showExitMarkers(park.getParkExitList());
        }
        LatLng pos = new LatLng(park.getwLatitude(), park.getwLongitude());
        MarkerOptions mo;
        if (selected)
            mo = new MarkerOptions().position(pos).icon(iconSpecial).anchor(0.5f, 0.88f).zIndex(9).draggable(false);
        else
            mo = new MarkerOptions().position(pos).icon(park.getState().equals("0") ? iconFree : iconBusy).anchor(0.5f, 0.88f).zIndex(8).draggable(false);
        Marker marker = map.addMarker(mo);
        marker.setTitle(park.getParkId());
        marker.setDraggable(false);
        marker.setClickable(true);
        // The park stored here is what selectPark, refreshSelected and onMarkerClick read back
        // from getObject.
        marker.setObject(park);
        return marker;

    }

    /**
     * Unselected icon and zIndex come from park type: "1" gives iconPark3 at 8, "6" gives
     * iconPark1 at 6, any other type gives iconPark1 at 7. Type "1" lots therefore draw above the
     * rest, and type "6" lots below. Every selected marker uses iconPark2 at 9. A null park type
     * throws at the equals call.
     */
    private Marker addMarker(ParkInfo park, boolean selected) {
        if (simple)
            return createMarker(park, selected);
        if (selected) {
            showExitMarkers(park.getParkExitList());
        }
        LatLng pos = new LatLng(park.getwLatitude(), park.getwLongitude());
        MarkerOptions mo;
        if (park.getParkType().equals("1")) {
            if (selected)
                mo = new MarkerOptions().position(pos).icon(iconPark2).anchor(0.5f, 0.88f).zIndex(9).draggable(false);
            else
                mo = new MarkerOptions().position(pos).icon(iconPark3).anchor(0.5f, 0.88f).zIndex(8).draggable(false);
        } else if (park.getParkType().equals("6")) {
            if (selected)
                mo = new MarkerOptions().position(pos).icon(iconPark2).anchor(0.5f, 0.88f).zIndex(9).draggable(false);
            else
                mo = new MarkerOptions().position(pos).icon(iconPark1).anchor(0.5f, 0.88f).zIndex(6).draggable(false);
        } else {
            if (selected)
                mo = new MarkerOptions().position(pos).icon(iconPark2).anchor(0.5f, 0.88f).zIndex(9).draggable(false);
            else
                mo = new MarkerOptions().position(pos).icon(iconPark1).anchor(0.5f, 0.88f).zIndex(7).draggable(false);
        }

        Marker marker = map.addMarker(mo);
        marker.setTitle(park.getParkId());
        marker.setDraggable(false);
        marker.setClickable(true);
        marker.setObject(park);
        return marker;
    }

    /**
     * The old selection is redrawn unselected before its marker is removed, and the listener hears
     * of the new park before its marker exists. Callers must remove any existing unselected marker
     * for park themselves: onMarkerClick does this, and updateParks never drew one. Example: with
     * A selected, picking B adds a plain marker for A, removes A's selected marker, then adds B's
     * zIndex-9 marker together with B's exit markers.
     */
    private void selectPark(ParkInfo park) {
        if (selectedMarker != null && selectedMarker.getObject() != null && selectedMarker.getObject() instanceof ParkInfo) {
            ParkInfo p = (ParkInfo) selectedMarker.getObject();
            addMarker(p, false);
            selectedMarker.remove();
        }
        if (listener != null)
            listener.onParkSelected(park);
        selectedMarker = addMarker(park, true);
    }

    /**
     * Earlier exit markers are removed first, so at most one park's exits are on the map; a null
     * list only clears them.
     */
    private void showExitMarkers(List<ParkInfo.ParkExitListBean> exits) {
        for (Marker m : exitMarkers) {
            if (m != null) {
                m.remove();
            }
        }
        exitMarkers.clear();
        if (exits == null)
            return;
        for (int i = 0; i < exits.size(); i++) {
            LatLng exitPos = new LatLng(exits.get(i).getwLatitude(), exits.get(i).getwLongitude());
            // Any exit type other than "0" (in) or "1" (out) keeps this default both-ways icon,
            // since the switch has no default branch.
            MarkerOptions moExit = new MarkerOptions().position(exitPos).icon(iconExitBoth).zIndex(9).draggable(false);
            switch (exits.get(i).getExitType()) {
                case "0":
                    moExit = new MarkerOptions().position(exitPos).icon(iconExitIn).zIndex(9).draggable(false);
                    break;
                case "1":
                    moExit = new MarkerOptions().position(exitPos).icon(iconExitOut).zIndex(9).draggable(false);
                    break;
                case "2":
                    moExit = new MarkerOptions().position(exitPos).icon(iconExitBoth).zIndex(9).draggable(false);
                    break;
            }


            Marker exitMarker = map.addMarker(moExit);
            exitMarker.setTitle(exits.get(i).getPicture());
            exitMarker.setDraggable(false);
            // Exit icons are centered on their point, unlike park markers, which use the 0.88
            // anchor.
            exitMarker.setAnchor(.5f, .5f);
            exitMarkers.add(exitMarker);
        }
    }

    public LatLng getCenter() {
        return center;
    }

    public List<ParkInfo> getParks() {
        return parks;
    }

    /**
     * Each group has its own try block, so an exception in one group still lets the later groups
     * recycle; within the last block, an exception skips the icons after it.
     */
    public void recycleIcons() {
        try {
            for (BitmapDescriptor a : frames2)
                a.recycle();
            frames2.clear();
        } catch (Exception x) {
            x.printStackTrace();
        }

        try {
            for (BitmapDescriptor a : frames3)
                a.recycle();
            frames3.clear();
        } catch (Exception x) {
            x.printStackTrace();
        }

        try {
            for (BitmapDescriptor a : frames4)
                a.recycle();
            frames4.clear();
        } catch (Exception x) {
            x.printStackTrace();
        }

        try {
            iconPark3.recycle();
            iconPark1.recycle();
            iconPark2.recycle();
            iconFree.recycle();
            iconBusy.recycle();
            iconSpecial.recycle();
            iconBase.recycle();
            iconBase3.recycle();
            iconExitIn.recycle();
            iconExitOut.recycle();
            iconExitBoth.recycle();
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Redraws the selected park's marker, which also rebuilds its exit markers; does nothing when
     * there is no selection.
     */
    public void refreshSelected() {
        if (selectedMarker != null && selectedMarker.getObject() != null && selectedMarker.getObject() instanceof ParkInfo) {
            ParkInfo p = (ParkInfo) selectedMarker.getObject();
            selectedMarker.remove();
            selectedMarker = addMarker(p, true);
        }
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    /**
     * Setting this to false before updateParks lets the first park become the default selection.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setSimple(boolean simple) {
        this.simple = simple;
    }

    /**
     * Name matching is checked before id matching, and both skip type "6" lots. Every match calls
     * selectPark, so with several matches the last one ends up selected and the earlier ones are
     * redrawn unselected. Example: for [A, B], with id equal to B's id and selected false, i=0
     * selects A by default, then i=1 matches B, so A is redrawn plain and B is selected. An empty
     * list leaves the map cleared, with only onCleared sent.
     */
    public synchronized void updateParks(String head, List<ParkInfo> parks, String id, String name) {
        // Nulled before the map is cleared so that selectPark does not try to redraw a marker that
        // clear has already removed.
        selectedMarker = null;
        map.clear(true);
        if (listener != null)
            listener.onCleared();
        this.parks = parks;
        // Each park gets head through setPathHead before any marker is drawn for it.
        for (int i = 0; i < this.parks.size(); i++) {
            ParkInfo p = this.parks.get(i);
            p.setPathHead(head);
            if (!StringUtils.isEmptyOrNull(name) && p.getParkName().equals(name) && !p.getParkType().equals("6")) {
                selected = true;
                selectPark(p);
            } else if (id != null && p.getParkId().equals(id) && !p.getParkType().equals("6")) {
                selected = true;
                selectPark(p);
            } else if (!selected && i == 0) {
                selected = true;
                selectPark(p);
            } else
                addMarker(p, false);
        }
        // Raises the selected marker once all other markers have been added.
        if (selectedMarker != null)
            selectedMarker.setToTop();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Taps on the already selected marker, and on exit markers (which carry no object), change
        // nothing; returning true marks every tap as handled by this listener.
        if (marker.getObject() != null && marker != selectedMarker) {
            // 判断是停车场被点击
            if(marker.getObject() instanceof ParkInfo) {
                // The tapped plain marker is removed first, because selectPark adds a new selected
                // marker for the same park.
                marker.remove();
                selectPark((ParkInfo) marker.getObject());
            }
        }
        return true;
    }
}
