/*
 * Runs a full-screen dialog that lists saved locations, lets the user pick one, or adds a new one
 * through AddressActivity. onCreate gets the repository, onViewCreated sets the list's layout
 * manager, and onActivityCreated sets the window animation and the two button handlers. onResume
 * fills the window and fetches locations, then builds a fresh adapter on the main thread. A
 * successful pick with request code 17 inserts the location and reruns onResume to refetch.
 * Selecting a row forwards it to the callback from setCallback, shows an interstitial ad if the
 * host is MainActivity, and dismisses.
 */
package me.vallelia.materialweather.ui.forecast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

import me.vallelia.materialweather.ResourceIds;
import me.vallelia.materialweather.data.LocalLocation;
import me.vallelia.materialweather.data.local.LocationRepository;
import me.vallelia.materialweather.ui.MainActivity;
import me.vallelia.materialweather.ui.city.AddressActivity;
import me.vallelia.materialweather.ui.adapters.LocationAdapter;
import me.vallelia.materialweather.util.AppExecutors;
import me.vallelia.materialweather.util.AppUtils;
import me.vallelia.thematerialweather.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

public final class AddLocationDialog extends DialogFragment implements LocationAdapter.OnLocationSelectedListener {

    /**
     * Set in onCreate and read in onResume and onActivityResult. Both throw while it is unset.
     */
    private LocationRepository localDataSource;

    /**
     * Until setCallback is called, tapping a location does nothing and the dialog stays open.
     */
    private LocationSelectedListener callback;

    /**
     * Replaced by a new instance on every fetch in onResume.
     */
    private LocationAdapter adapter;

    private HashMap viewCache;

    private void launchAddressPicker() {
        FragmentActivity activity = this.getActivity();
        // Nothing is launched while getActivity() returns null.
        if (activity != null) {
            Intent intent = new Intent(activity, AddressActivity.class);
            // 17 is the request code answered in onActivityResult
            this.startActivityForResult(intent, 17);
        }
    }

    private void dismissDialog() {
        this.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // MATCH_PARENT for width and height, so the dialog fills the screen.
            if (window != null) window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // localDataSource is set in onCreate(Bundle). If it is still null here, the call ends in throw
        // null.
        LocationRepository localDataSource = this.localDataSource;
        if (localDataSource != null) {
            localDataSource.fetchLocations(new LocationRepository.ListCallback<LocalLocation>() {
                @Override public void onResult(List<? extends LocalLocation> data) {
                    Intrinsics.checkParameterIsNotNull(data, "data");
                    // Views are touched only through the main-thread executor, whatever thread
                    // fetchLocations answers on.
                    AppExecutors.instance.getMainThreadExecutor().execute(new Runnable() {
                        @Override
                        public final void run() {
                            // The adapter gets a mutable copy of the fetched data, so later edits
                            // do not touch the repository's list.
                            adapter = new LocationAdapter(CollectionsKt.toMutableList(data), AddLocationDialog.this);
                            RecyclerView recyclerView = (RecyclerView) findCachedViewById(ResourceIds.locationsRv);
                            // Closed before the locations came: its view is gone, there is no list to fill.
                            if (recyclerView == null) return;
                            Intrinsics.checkExpressionValueIsNotNull(recyclerView, "locationsRv");
                            recyclerView.setAdapter(adapter);
                        }
                    });
                }
            });
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("localDataSource");
            throw null;
        }

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        super.onCreateView(layoutInflater, viewGroup, bundle);
        return layoutInflater.inflate(R.layout.dialog_location, viewGroup, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes go to the superclass unchanged.
        if (requestCode == 17) {
            Timber.d("[onActivityResult] PLACE_AUTOCOMPLETE_REQUEST_CODE");
            // A cancelled pick, a null intent or a missing EXTRA_ADDRESS leaves the list unchanged.
            if (resultCode == Activity.RESULT_OK) {
                Timber.d("[onActivityResult] RESULT_OK");
                if (data != null) {
                    Address address = data.getParcelableExtra("EXTRA_ADDRESS");
                    if (address != null) {
                        // Built from the picked address's full text and its latitude and
                        // longitude.
                        LocalLocation localLocation = new LocalLocation(null, AppUtils.getFullAddress(address), address.getLatitude(), address.getLongitude(), 1, null);
                        LocationRepository locationRepository = this.localDataSource;
                        if (locationRepository != null) {
                            locationRepository.insertLocation(localLocation);
                            // Running onResume() again refetches the locations, so the new one appears in
                            // the list.
                            onResume();
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("localDataSource");
                            throw null;
                        }
                    }
                    return;
                }
                return;
            }
            return;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The lookup fills the view cache now, while getView() already returns the root.
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(ResourceIds.locationsRv);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "locationsRv");
        // The layout manager is set once here. onResume() only swaps adapters.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((RecyclerView) findCachedViewById(ResourceIds.locationsRv)).setHasFixedSize(true);
    }

    /**
     * Listener method of LocationAdapter, called for the location chosen in the list.
     */
    @Override
    public void onLocationSelected(LocalLocation location) {
        LocationSelectedListener locationSelectedListener = this.callback;
        if (locationSelectedListener != null) {
            locationSelectedListener.onLocationSelected(location);
            FragmentActivity activity = getActivity();
            // Any host other than MainActivity yields null here, so no ad is shown.
            MainActivity mainActivity = (MainActivity) (!(activity instanceof MainActivity) ? null : activity);
            if(mainActivity != null) mainActivity.showInterstitialAd();
            // Dismissed only after the callback has received the location.
            dismiss();
        }
    }


    /**
     * Must be called before a selection can be delivered; a later call replaces the earlier
     * listener.
     */
    public final void setCallback(LocationSelectedListener locationSelectedListener) {
        Intrinsics.checkParameterIsNotNull(locationSelectedListener, "callback");
        this.callback = locationSelectedListener;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (attributes != null) {
                    // Uses the same style given to setStyle in onCreate for the dialog's enter and
                    // exit animations.
                    attributes.windowAnimations = R.style.FullScreenDialogStyle;
                }
            }
        }
        ((ImageButton) findCachedViewById(ResourceIds.dismissBtn)).setOnClickListener((View v) -> dismissDialog());
        ((ImageButton) findCachedViewById(ResourceIds.addBtn)).setOnClickListener((View v) -> launchAddressPicker());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // STYLE_NORMAL keeps the title area and frame, and the style resource makes the dialog
        // full screen.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
        // Obtained here so that onResume() and the activity result handler find it set.
        localDataSource = LocationRepository.factory.getRepository(requireContext());
    }

    // Looks up a view of the dialog's layout once and caches it by id
    public View findCachedViewById(int id) {
        // Created lazily, so lookups made after clearFindViewByIdCache rebuild the entries.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            // Nothing is cached while there is no view, so a later call after the view exists
            // still finds the view.
            if (root == null) {
                return null;
            }
            // A null result is stored too, but since get then returns null, the lookup is tried
            // again on the next call.
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Called from onDestroyView so that a recreated view does not get views cached from the
     * destroyed one.
     */
    public void clearFindViewByIdCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Implemented by the host to receive the chosen location.
     */
    public interface LocationSelectedListener {
        void onLocationSelected(LocalLocation location);
    }
}
