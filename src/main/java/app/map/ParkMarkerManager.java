/*
 * Draws parking lots as clickable markers on an AMap and keeps a single selected marker. showParks
 * clears the map, adds one marker per park and picks which one is selected. Clicking another
 * marker makes it the selected one, and each selection change is reported to the
 * ParkMarkerListener. Every marker carries its LRParkInfo as its object, which is how clicks and
 * refreshes find the park behind a marker. Icons are decoded once in the constructor and freed
 * with recycleIcons, and the constructor registers this object as the map's marker click listener.
 */
package app.map;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.valridex.client.R;
import com.valridex.client.model.LRParkInfo;

import java.util.ArrayList;
import java.util.List;

public class ParkMarkerManager implements AMap.OnMarkerClickListener {
    private AMap aMap;
    private Context context;
    /**
     * Fixed at construction; decides which 20-frame lists loadIcons fills: framesSelected when
     * true, framesPlain and framesBlue otherwise.
     */
    private boolean useAlternateIcons;

    private ParkMarkerListener listener;
    private BitmapDescriptor iconInSale;
    private BitmapDescriptor iconOutSale;
    private BitmapDescriptor iconSelected;

    private BitmapDescriptor iconDefault;
    private BitmapDescriptor iconHighlight;
    private ArrayList<BitmapDescriptor> framesPlain;
    private ArrayList<BitmapDescriptor> framesBlue;
    private ArrayList<BitmapDescriptor> framesSelected;

    private List<LRParkInfo> parks;
    /**
     * Persists across showParks calls: once true, the first park is no longer auto-selected until
     * setHasSelected(false) resets it.
     */
    private boolean hasSelected = false;
    /**
     * The one marker drawn with iconSelected; null from the start of showParks until a park is
     * selected.
     */
    private Marker selectedMarker = null;

    /**
     * Each group sits in its own try block so an exception in one does not stop the others from
     * being freed; the lists are emptied, but the single-icon fields keep their recycled
     * descriptors, so no markers should be created afterwards.
     */
    public void recycleIcons() {
        try {
            for (BitmapDescriptor ic : framesPlain) {
                ic.recycle();
            }
            framesPlain.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (BitmapDescriptor ic : framesBlue) {
                ic.recycle();
            }
            framesBlue.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (BitmapDescriptor ic : framesSelected) {
                ic.recycle();
            }
            framesSelected.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            iconInSale.recycle();
            iconOutSale.recycle();
            iconSelected.recycle();
            iconDefault.recycle();
            iconHighlight.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selected parks always get iconSelected at z 9; otherwise a park whose isInSale is "1" gets
     * iconInSale at z 8 and any other value gets iconOutSale at z 7, so the selection draws above
     * in-sale parks, which draw above the rest.
     */
    private Marker createMarker(LRParkInfo park, boolean selected) {
        LatLng latLng = new LatLng(park.getLatitude(), park.getLongitude());
        MarkerOptions mkOpt;

        if (!park.getIsInSale().equals("1")) {
            if (selected) {
                // Anchor 0.5, 0.88 places the icon point at half its width and 88% of its height
                // on the park's coordinate.
                mkOpt = new MarkerOptions().
                        position(latLng).icon(iconSelected).
                        anchor(0.5f, 0.88f).draggable(false).
                        zIndex(9);
            } else {
                mkOpt = new MarkerOptions().
                        position(latLng).icon(iconOutSale).
                        anchor(0.5f, 0.88f).draggable(false).
                        zIndex(7);
            }
        } else {
            if (selected) {
                mkOpt = new MarkerOptions().
                        position(latLng).icon(iconSelected).
                        anchor(0.5f, 0.88f).draggable(false).
                        zIndex(9);
            } else {
                mkOpt = new MarkerOptions().
                        position(latLng).icon(iconInSale).
                        anchor(0.5f, 0.88f).draggable(false).
                        zIndex(8);
            }
        }

        // The park id becomes the title and the park itself the marker object, which onMarkerClick
        // and refreshSelectedMarker read back.
        Marker marker = aMap.addMarker(mkOpt);
        marker.setTitle(park.getParkId());
        marker.setDraggable(false);
        marker.setClickable(true);
        marker.setObject(park);
        return marker;
    }

    public interface ParkMarkerListener {
        void onParksCleared();
        void onParkSelected(LRParkInfo park);
    }

    public ParkMarkerManager(AMap aMap, Context context) {
        this(aMap, context, false);
    }

    public ParkMarkerManager(AMap aMap, Context context, boolean useAlternateIcons) {
        this.useAlternateIcons = useAlternateIcons;
        this.aMap = aMap;
        this.context = context;
        loadIcons();
        aMap.setOnMarkerClickListener(this);
    }

    /**
     * The cast requires a bitmap drawable; any other drawable type throws ClassCastException.
     */
    private BitmapDescriptor loadBitmapDescriptor(int resourceId) {
        return BitmapDescriptorFactory.fromBitmap(
                ((BitmapDrawable) this.context.getResources().getDrawable(resourceId)).getBitmap());
    }

    /**
     * The three state icons and the two base icons are always loaded; only the frame lists depend
     * on useAlternateIcons.
     */
    private void loadIcons()
    {
        iconInSale = loadBitmapDescriptor(R.drawable.icon0_press_03);
        iconOutSale = loadBitmapDescriptor(R.drawable.icon0_press_01);
        iconSelected = loadBitmapDescriptor(R.drawable.icon0_press_02);

        iconDefault = loadBitmapDescriptor(R.drawable.icon2_press_0000);
        framesPlain = new ArrayList<>();

        iconHighlight = loadBitmapDescriptor(R.drawable.icon3_press_0000);
        framesBlue = new ArrayList<>();

        framesSelected = new ArrayList<>();

        if (useAlternateIcons)  {
            framesSelected.add(loadBitmapDescriptor(R.drawable.icon4_press_0001));
            framesSelected.add(loadBitmapDescriptor(R.drawable.icon4_press_0002));
            framesSelected.add(loadBitmapDescriptor(R.drawable.icon4_press_0003));
            framesSelected.add(loadBitmapDescriptor(R.drawable.icon4_press_0004));
            framesSelected.add(loadBitmapDescriptor(R.drawable.icon4_press_0005));
            framesSelected.add(loadBitmapDescriptor(R.drawable.icon4_press_0006));
            framesSelected.add(loadBitmapDescriptor(R.drawable.icon4_press_0007));
            framesSelected.add(loadBitmapDescriptor(R.drawable.icon4_press_0008));
            framesSelected.add(loadBitmapDescriptor(R.drawable.icon4_press_0009));
            framesSelected.add(loadBitmapDescriptor(R.drawable.icon4_press_0010));
            framesSelected.add(loadBitmapDescriptor(R.drawable.icon4_press_0011));
            framesSelected.add(loadBitmapDescriptor(R.drawable.icon4_press_0012));
            framesSelected.add(loadBitmapDescriptor(R.drawable.icon4_press_0013));
            framesSelected.add(loadBitmapDescriptor(R.drawable.icon4_press_0014));
            framesSelected.add(loadBitmapDescriptor(R.drawable.icon4_press_0015));
            framesSelected.add(loadBitmapDescriptor(R.drawable.icon4_press_0016));
            framesSelected.add(loadBitmapDescriptor(R.drawable.icon4_press_0017));
            framesSelected.add(loadBitmapDescriptor(R.drawable.icon4_press_0018));
            framesSelected.add(loadBitmapDescriptor(R.drawable.icon4_press_0019));
            framesSelected.add(loadBitmapDescriptor(R.drawable.icon4_press_0020));
        } else {
            framesPlain.add(loadBitmapDescriptor(R.drawable.icon2_press_0001));
            framesPlain.add(loadBitmapDescriptor(R.drawable.icon2_press_0002));
            framesPlain.add(loadBitmapDescriptor(R.drawable.icon2_press_0003));
            framesPlain.add(loadBitmapDescriptor(R.drawable.icon2_press_0004));
            framesPlain.add(loadBitmapDescriptor(R.drawable.icon2_press_0005));
            framesPlain.add(loadBitmapDescriptor(R.drawable.icon2_press_0006));
            framesPlain.add(loadBitmapDescriptor(R.drawable.icon2_press_0007));
            framesPlain.add(loadBitmapDescriptor(R.drawable.icon2_press_0008));
            framesPlain.add(loadBitmapDescriptor(R.drawable.icon2_press_0009));
            framesPlain.add(loadBitmapDescriptor(R.drawable.icon2_press_0010));
            framesPlain.add(loadBitmapDescriptor(R.drawable.icon2_press_0011));
            framesPlain.add(loadBitmapDescriptor(R.drawable.icon2_press_0012));
            framesPlain.add(loadBitmapDescriptor(R.drawable.icon2_press_0013));
            framesPlain.add(loadBitmapDescriptor(R.drawable.icon2_press_0014));
            framesPlain.add(loadBitmapDescriptor(R.drawable.icon2_press_0015));
            framesPlain.add(loadBitmapDescriptor(R.drawable.icon2_press_0016));
            framesPlain.add(loadBitmapDescriptor(R.drawable.icon2_press_0017));
            framesPlain.add(loadBitmapDescriptor(R.drawable.icon2_press_0018));
            framesPlain.add(loadBitmapDescriptor(R.drawable.icon2_press_0019));
            framesPlain.add(loadBitmapDescriptor(R.drawable.icon2_press_0020));

            framesBlue.add(loadBitmapDescriptor(R.drawable.icon3_press_0001));
            framesBlue.add(loadBitmapDescriptor(R.drawable.icon3_press_0002));
            framesBlue.add(loadBitmapDescriptor(R.drawable.icon3_press_0003));
            framesBlue.add(loadBitmapDescriptor(R.drawable.icon3_press_0004));
            framesBlue.add(loadBitmapDescriptor(R.drawable.icon3_press_0005));
            framesBlue.add(loadBitmapDescriptor(R.drawable.icon3_press_0006));
            framesBlue.add(loadBitmapDescriptor(R.drawable.icon3_press_0007));
            framesBlue.add(loadBitmapDescriptor(R.drawable.icon3_press_0008));
            framesBlue.add(loadBitmapDescriptor(R.drawable.icon3_press_0009));
            framesBlue.add(loadBitmapDescriptor(R.drawable.icon3_press_0010));
            framesBlue.add(loadBitmapDescriptor(R.drawable.icon3_press_0011));
            framesBlue.add(loadBitmapDescriptor(R.drawable.icon3_press_0012));
            framesBlue.add(loadBitmapDescriptor(R.drawable.icon3_press_0013));
            framesBlue.add(loadBitmapDescriptor(R.drawable.icon3_press_0014));
            framesBlue.add(loadBitmapDescriptor(R.drawable.icon3_press_0015));
            framesBlue.add(loadBitmapDescriptor(R.drawable.icon3_press_0016));
            framesBlue.add(loadBitmapDescriptor(R.drawable.icon3_press_0017));
            framesBlue.add(loadBitmapDescriptor(R.drawable.icon3_press_0018));
            framesBlue.add(loadBitmapDescriptor(R.drawable.icon3_press_0019));
            framesBlue.add(loadBitmapDescriptor(R.drawable.icon3_press_0020));
        }
    }

    /**
     * Order matters: the previous selection is first redrawn as an ordinary marker and its
     * selected marker removed, so one selected icon remains; then the listener hears of the new
     * park before its selected marker is added.
     */
    private void showSelectedPark(LRParkInfo park) {
        if ( selectedMarker != null && selectedMarker.getObject() != null &&
                selectedMarker.getObject() instanceof LRParkInfo) {
            createMarker((LRParkInfo)selectedMarker.getObject(), false);
            selectedMarker.remove();
        }
        if (listener != null) {
            listener.onParkSelected(park);
        }
        selectedMarker = createMarker(park, true);
    }

    /**
     * Replaces the selected marker with a fresh one for the same park, leaving other markers
     * untouched and not notifying the listener.
     */
    public void refreshSelectedMarker() {
        if (selectedMarker != null  && selectedMarker.getObject() != null &&
                selectedMarker.getObject() instanceof LRParkInfo) {
            LRParkInfo info = (LRParkInfo)selectedMarker.getObject();
            selectedMarker.remove();
            selectedMarker = createMarker(info, true);
        }
    }

    public void setListener(ParkMarkerListener listener) {
        this.listener = listener;
    }

    public void setHasSelected(boolean flag) {
        this.hasSelected = flag;
    }

    /**
     * Example with parks A, B, C, selectedParkId "B" and hasSelected false: A is auto-selected at
     * index 0, then B matches and showSelectedPark redraws A as ordinary, so B ends selected and C
     * ordinary. With an unknown or null id and hasSelected already true, no park is selected.
     */
    public synchronized void showParks(List<LRParkInfo> parks, String selectedParkId) {
        // Reset before clearing so showSelectedPark does not redraw a marker from the previous
        // list.
        selectedMarker = null;
        aMap.clear(true);
        if (listener != null) {
            listener.onParksCleared();
        }
        // The list is kept by reference, not copied.
        this.parks = parks;
        for (int i = 0; i < this.parks.size(); i++) {
            LRParkInfo park = this.parks.get(i);
            if (park.getParkId().equals(selectedParkId)) {
                hasSelected = true;
                showSelectedPark(park);
            } else if (!hasSelected && i == 0) {
                hasSelected = true;
                showSelectedPark(park);
            } else {
                createMarker(park, false);
            }
        }
        // Raises the selection above markers added after it in the loop.
        if (selectedMarker != null) {
            selectedMarker.setToTop();
        }
    }

    /**
     * Clicks on the current selection, or on markers without a park object, do nothing; for
     * another park the clicked marker is removed first so showSelectedPark can redraw it as
     * selected without a duplicate. Returning true consumes every click.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.getObject()!=null && marker != selectedMarker &&
                marker.getObject() instanceof LRParkInfo) {
            marker.remove();
            showSelectedPark((LRParkInfo)marker.getObject());
        }
        return true;
    }

    public void onMapPressed(LatLng latLng) {
    }

    /** 查询附近停车场所用的位置（地图中心）。 */
    private LatLng position;

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
