/*
 * Gives AboutPresenter the host context and a place to attach its list adapter.
 */
package me.vallelia.materialweather.ui.about;

import android.content.Context;

import me.vallelia.materialweather.ui.about.adapter.AboutAdapter;

public interface AboutView {
    public Context getHostContext();

    public void setAdapter(AboutAdapter adapter);
}
