package me.vallelia.materialweather.ui.about;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import me.vallelia.materialweather.ResourceIds;
import me.vallelia.materialweather.ui.about.adapter.AboutAdapter;
import me.vallelia.thematerialweather.R;

import n.v.d.g;

/**
 * Hosts the about list. b(Bundle) creates the AboutPresenter and Z() starts it, so Z() relies on
 * b(Bundle) having run.
 */
public final class AboutFragment extends Fragment implements AboutView {

    public AboutPresenter presenter;

    private HashMap viewCache;

    /**
     * Must run after the layout exists. Views come from _$_findCachedViewById, which returns null
     * while K() has no root.
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(ResourceIds.aboutRv);
        g.a((Object) recyclerView, "aboutRv");
        // A null from k() ends in throw null, so this needs k() to return a value here.
        androidx.fragment.app.d k = k();
        if (k == null) {
            g.a();
            throw null;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(k));
        RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(ResourceIds.aboutRv);
        androidx.fragment.app.d k2 = k();
        if (k2 == null) {
            g.a();
            throw null;
        }
        recyclerView2.a(new androidx.recyclerview.widget.g(k2, 1));
    }

    @Override
    public void V() {
        super.V();
        // Drops cached views, so lookups against a new layout don't return views from the old one.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void Z() {
        super.Z();
        // presenter is assigned in b(Bundle). If it is still null here, the call ends in throw
        // null.
        AboutPresenter aboutPresenter = this.presenter;
        if (aboutPresenter != null) {
            aboutPresenter.start();
        } else {
            g.c("presenter");
            throw null;
        }
    }

    @Override
    public Context getHostContext() {
        androidx.fragment.app.d activity = k();
        // Callers such as AboutPresenter's constructor fail with throw null when k() returns null.
        if (activity != null)   return activity;
        else {
            g.a();
            throw null;
        }
    }

    @Override
    public View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        g.b(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.fragment_about, viewGroup, false);
    }

    @Override
    public void setAdapter(AboutAdapter adapter) {
        g.b(adapter, "adapter");
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(ResourceIds.aboutRv);
        g.a((Object) recyclerView, "aboutRv");
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void b(Bundle bundle) {
        super.b(bundle);
        presenter = new AboutPresenter(this);
        initRecyclerView();
        ((ImageButton) _$_findCachedViewById(ResourceIds.backBtn)).setOnClickListener((View v) -> {
            androidx.fragment.app.d activity = k();
            if (activity != null)   activity.onBackPressed();
        });
    }

    // Looks up a view of the fragment's layout once and caches it by id
    public View _$_findCachedViewById(int i) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(i);
        // Only non-null hits are served from the map. An id not found is stored as null and looked
        // up again on every call.
        if (view == null) {
            View root = K();
            // With no root yet, nothing is cached and null is returned.
            if (root == null) {
                return null;
            }
            view = root.findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }

    public void _$_clearFindViewByIdCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
