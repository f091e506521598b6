/*
 * Screen that lists featured apps and serves as the MoreAppsView for a MoreAppsPresenter.
 * onActivityCreated builds the presenter, whose constructor hands its adapter back through
 * setAdapter, then sets the layout manager and wires the back button. onResume asks the presenter
 * to load apps each time the fragment resumes. Views are looked up through findCachedViewById, a
 * per-fragment map of id to view that onDestroyView clears so a recreated view hierarchy is
 * searched afresh.
 */
package me.vallelia.materialweather.ui.moreapps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import me.vallelia.materialweather.ResourceIds;
import me.vallelia.materialweather.ui.moreapps.adapters.FeaturedAppAdapter;
import me.vallelia.thematerialweather.R;

import kotlin.jvm.internal.Intrinsics;

public final class MoreAppsFragment extends Fragment implements MoreAppsView {

    /**
     * Assigned in onActivityCreated; onResume depends on that having run first.
     */
    public MoreAppsPresenter presenter;
    /**
     * Maps a view id, boxed as an Integer key, to the view found under the current root view.
     */
    private HashMap findViewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without clearing, the next view hierarchy would be served views from the destroyed one.
        clearFindViewByIdCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter is created in onActivityCreated(Bundle); if it is still null this throws, otherwise apps are
        // reloaded on every call.
        MoreAppsPresenter moreAppsPresenter = this.presenter;
        if (moreAppsPresenter != null) {
            moreAppsPresenter.loadApps();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, which the presenter uses to read and write Preferences and
        // to start the store activity.
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_more_apps, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter's constructor calls setAdapter at once, which works because onCreateView
        // has already inflated the RecyclerView by this point.
        this.presenter = new MoreAppsPresenter(this);
        setupRecyclerView();
        ((ImageButton) findCachedViewById(ResourceIds.backBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ComponentActivity activity = MoreAppsFragment.this.getActivity();
                if (activity != null) {
                    // Back handling is delegated to the activity; when the fragment is detached
                    // the tap does nothing.
                    activity.onBackPressed();
                }
            }
        });
    }

    @Override
    public void setAdapter(FeaturedAppAdapter adapter) {
        Intrinsics.checkParameterIsNotNull(adapter, "adapter");
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(ResourceIds.moreAppsRv);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "moreAppsRv");
        recyclerView.setAdapter(adapter);
    }

    private final void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(ResourceIds.moreAppsRv);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "moreAppsRv");
        // A LinearLayoutManager lays the apps out as a single vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    // Looks a view up by id once and keeps it until the view is destroyed.
    public View findCachedViewById(int id) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }
        View view = (View) this.findViewCache.get(id);
        if (view != null) {
            return view;
        }
        View rootView = getView();
        if (rootView == null) {
            // Before the view exists or after it is gone, nothing is found and nothing is cached.
            return null;
        }
        View findViewById = rootView.findViewById(id);
        // A null result is stored too, but the next get returns null again, so a missing id is
        // searched for on every call.
        this.findViewCache.put(id, findViewById);
        return findViewById;
    }

    public void clearFindViewByIdCache() {
        HashMap hashMap = this.findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
