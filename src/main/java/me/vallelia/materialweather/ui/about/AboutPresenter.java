/*
 * Builds a fixed list of three about entries and shows it through an AboutAdapter, then opens an
 * entry's intent when it is tapped. The constructor asks the view for its host context to build
 * the privacy policy intent, so the view must already have one. start() hands the items to the
 * adapter and attaches it to the view.
 */
package me.vallelia.materialweather.ui.about;

import android.content.Intent;

import java.util.List;

import me.vallelia.materialweather.data.AboutItem;
import me.vallelia.materialweather.ui.about.adapter.AboutAdapter;
import me.vallelia.materialweather.util.AppUtils;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AboutPresenter implements AboutAdapter.OnItemClickListener {

    private final AboutView view;

    private final List<AboutItem> items;

    private final AboutAdapter adapter;

    public AboutPresenter(AboutView aboutView) {
        Intrinsics.checkParameterIsNotNull(aboutView, "view");
        this.view = aboutView;
        AboutItem[] aboutItemArr = new AboutItem[3];
        aboutItemArr[0] = new AboutItem("Version", "1.2", null, 4, null);
        aboutItemArr[1] = new AboutItem("Powered by", "Dark sky", null, 4, null);
        // The privacy policy entry has no description, so its row shows only the title. Its intent
        // is built once, here, from the host context.
        aboutItemArr[2] = new AboutItem("Privacy policy", null, AppUtils.getPrivacyPolicyIntent(aboutView.getHostContext()), 2, null);
        this.items = CollectionsKt.listOf(aboutItemArr);
        this.adapter = new AboutAdapter(this);
    }

    /**
     * Runs on each resume; the same list and adapter are reused every time, so calling it again
     * only rebinds the rows.
     */
    public void start() {
        this.adapter.setItems(this.items);
        this.view.setAdapter(this.adapter);
    }

    @Override public void onItemClick(AboutItem aboutItem) {
        Intrinsics.checkParameterIsNotNull(aboutItem, "item");
        Intent intent = aboutItem.getActionIntent();
        // Entries without an action intent do nothing when tapped.
        if (intent != null) {
            view.getHostContext().startActivity(intent);
        }
    }
}
