package me.vallelia.materialweather.ui.about;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import me.vallelia.materialweather.ResourceIds;
import me.vallelia.materialweather.ui.about.adapter.AboutAdapter;
import me.vallelia.thematerialweather.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Hosts the about list. onActivityCreated(Bundle) creates the AboutPresenter and onResume()
 * starts it, so onResume() relies on onActivityCreated(Bundle) having run.
 */
public final class AboutFragment extends Fragment implements AboutView {

    public AboutPresenter presenter;

    private HashMap viewCache;

    /**
     * Must run after the layout exists. Views come from findCachedViewById, which returns null
     * while getView() has no root.
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(ResourceIds.aboutRv);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "aboutRv");
        // A null from getActivity() ends in throw null, so this needs it to return a value here.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views, so lookups against a new layout don't return views from the old one.
        clearFindViewByIdCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter is assigned in onActivityCreated(Bundle). If it is still null here, the call ends in throw
        // null.
        AboutPresenter aboutPresenter = this.presenter;
        if (aboutPresenter != null) {
            aboutPresenter.start();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
    }

    @Override
    public Context getHostContext() {
        FragmentActivity activity = getActivity();
        // Callers such as AboutPresenter's constructor fail with throw null when getActivity()
        // returns null.
        if (activity != null)   return activity;
        else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.fragment_about, viewGroup, false);
    }

    @Override
    public void setAdapter(AboutAdapter adapter) {
        Intrinsics.checkParameterIsNotNull(adapter, "adapter");
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(ResourceIds.aboutRv);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "aboutRv");
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        presenter = new AboutPresenter(this);
        initRecyclerView();
        ((ImageButton) findCachedViewById(ResourceIds.backBtn)).setOnClickListener((View v) -> {
            FragmentActivity activity = getActivity();
            if (activity != null)   activity.onBackPressed();
        });
    }

    // Looks up a view of the fragment's layout once and caches it by id
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        // Only non-null hits are served from the map. An id not found is stored as null and looked
        // up again on every call.
        if (view == null) {
            View root = getView();
            // With no root yet, nothing is cached and null is returned.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public void clearFindViewByIdCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
