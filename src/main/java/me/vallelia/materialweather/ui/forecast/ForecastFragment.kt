/*
 * Shows the current weather and two forecast lists for a location, as the view that
 * LocationPresenter drives. onActivityCreated builds the presenter, prepares the drawer menu and
 * both lists, and wires the header clicks. onResume then asks the presenter to load the saved
 * location, and the lifecycle order guarantees the presenter exists by then. The presenter answers
 * through the setters and the progress and error methods, which look views up in the fragment's
 * view on each call. Progress and error swap the forecast container for an empty-state frame, and
 * hideProgress swaps it back.
 */
package me.vallelia.materialweather.ui.forecast

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.google.android.material.navigation.NavigationView
import me.vallelia.materialweather.ResourceIds
import me.vallelia.materialweather.util.AppUtils
import me.vallelia.materialweather.ui.MainActivity
import me.vallelia.materialweather.ui.adapters.ForecastAdapter
import me.vallelia.thematerialweather.R

class ForecastFragment : Fragment(), AddLocationView {

    /**
     * Assigned in onActivityCreated(); any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: LocationPresenter

    /**
     * Passes false so the inflated layout is not attached to the container here, because the
     * fragment manager adds it itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        presenter = LocationPresenter(this)

        // Setup UI
        setupNavigation()
        // Layout managers are set here, before onResume starts a load, so adapters the presenter
        // passes in later can be laid out.
        setupRecyclerViews()

        // Click Listeners
        view!!.findViewById<View>(ResourceIds.menuBtn).setOnClickListener { toggleDrawer() }
        view!!.findViewById<View>(ResourceIds.settingsBtn).setOnClickListener { onSettingsClick() }
        view!!.findViewById<View>(ResourceIds.locationAddressTv).setOnClickListener {
            onLocationAddressClick()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the saved location each time onResume() runs, not only on first creation.
        presenter.loadSavedLocation()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Kept from the presenter's first call, while the fragment is attached, so a presenter callback
     * that comes after the fragment has gone still has a context.
     */
    private val appContext: Context by lazy { requireContext().applicationContext }

    /**
     * The first call must come while the fragment is attached, because requireContext throws
     * IllegalStateException otherwise; later calls reuse the stored application context.
     */
    override fun getViewContext(): Context
        = appContext

    override fun setTemperature(temperature: Float) {
        // A presenter callback can come after the view is gone: then there is nothing to show.
        val temperatureTextView = view?.findViewById<TextView>(ResourceIds.temperatureTv) ?: return
        temperatureTextView.text = AppUtils.formatTemperature(temperature)
    }

    override fun setSummary(summary: String) {
        val summaryTextView = view?.findViewById<TextView>(ResourceIds.summaryTv) ?: return
        summaryTextView.text = summary
    }

    override fun setIcon(icon: String) {
        val weatherImageView = view?.findViewById<ImageView>(ResourceIds.iconImg) ?: return
        weatherImageView.setImageResource(AppUtils.getWeatherIcon(icon))
    }

    override fun setAddress(address: String) {
        val addressTextView = view?.findViewById<TextView>(ResourceIds.locationAddressTv) ?: return
        addressTextView.text = address
        // A TextView runs a marquee only while selected, so this lets a long address scroll if the
        // layout uses marquee ellipsizing.
        addressTextView.isSelected = true
    }

    override fun setApparentTemperature(apparentTemperature: Float) {
        val apparentTemperatureTV = view?.findViewById<TextView>(ResourceIds.apparentTemperatureTv) ?: return
        // The formatted temperature fills %s, so the text reads "Feels like" followed by whatever
        // formatTemperature returns.
        apparentTemperatureTV.text = String.format("Feels like %s", AppUtils.formatTemperature(apparentTemperature))
    }

    /**
     * Each call replaces the adapter set by an earlier load.
     */
    override fun setNextHoursForecastAdapter(adapter: ForecastAdapter) {
        val forecastRecyclerView = view?.findViewById<RecyclerView>(ResourceIds.nextHoursForecastRv) ?: return
        forecastRecyclerView.adapter = adapter
    }

    override fun setThisWeekForecastAdapter(adapter: ForecastAdapter) {
        val forecastRecyclerView = view?.findViewById<RecyclerView>(ResourceIds.thisWeekForecastRv) ?: return
        forecastRecyclerView.adapter = adapter
    }

    override fun getViewActivity(): AppCompatActivity {
        // Throws if the fragment has no activity or if its host is not an AppCompatActivity.
        return activity as AppCompatActivity
    }

    /**
     * Returns quietly when the view is gone; otherwise it hides the forecast and gives the
     * empty-state frame a fresh error layout whose retry button calls presenter.refresh().
     */
    override fun showError() {
        val contentView = view?.findViewById<View>(ResourceIds.forecastContainerSv) ?: return
        contentView.visibility = View.GONE
        val emptyStateContainer = view!!.findViewById<FrameLayout>(ResourceIds.emptyStateContainerFl)
        emptyStateContainer.visibility = View.VISIBLE
        // Clearing first keeps a single child, so repeated calls, or an error after a loading
        // view, never stack views in the frame.
        emptyStateContainer.removeAllViews()
        // With a null parent the root's XML layout parameters are dropped, and the FrameLayout
        // applies its default ones.
        val errorView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_error, null)
        val btnTryAgain = errorView.findViewById<Button>(R.id.btn_try_again)
        btnTryAgain.setOnClickListener { presenter.refresh() }
        emptyStateContainer.addView(errorView)
    }

    /**
     * Does the same swap as showError, but fills the frame with the loading layout and adds no
     * click handler.
     */
    override fun showProgress() {
        val contentView = view!!.findViewById<View>(ResourceIds.forecastContainerSv)
        contentView.visibility = View.GONE
        val emptyStateContainer = view!!.findViewById<FrameLayout>(ResourceIds.emptyStateContainerFl)
        emptyStateContainer.visibility = View.VISIBLE
        emptyStateContainer.removeAllViews()
        val loadingView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_loading, null)
        emptyStateContainer.addView(loadingView)
    }

    /**
     * Undoes the swap from showProgress or showError and drops their inflated views; returns early
     * when the view is gone.
     */
    override fun hideProgress() {
        val contentView = view?.findViewById<View>(ResourceIds.forecastContainerSv) ?: return
        contentView.visibility = View.VISIBLE
        val emptyStateContainer = view!!.findViewById<FrameLayout>(ResourceIds.emptyStateContainerFl)
        emptyStateContainer.visibility = View.GONE
        emptyStateContainer.removeAllViews()
    }

    /**
     * Every item closes the start drawer after its action.
     */
    private fun setupNavigation() {
        val navigationView = view!!.findViewById<NavigationView>(ResourceIds.navigationView)
        navigationView.setNavigationItemSelectedListener { item ->
            when (item.itemId) {
                // The as? cast makes these two items do nothing if the host activity is not a
                // MainActivity.
                R.id.nav_more_apps -> (activity as? MainActivity)?.showMoreAppsFragment()
                R.id.nav_about -> (activity as? MainActivity)?.showAboutFragment()
                // Rate and share both pass this literal package name to AppUtils.
                R.id.nav_rate -> AppUtils.openPlayStore(requireContext(), "com.example.thematerialweather")
                R.id.nav_share -> {
                    val appName = getString(R.string.app_name)
                    AppUtils.shareApp(requireContext(), "com.example.thematerialweather", appName)
                }
            }

            // Close the navigation drawer when an item is selected.
            view!!.findViewById<DrawerLayout>(ResourceIds.drawer).closeDrawer(GravityCompat.START)
            // Returning false tells NavigationView not to show the tapped item as selected.
            false
        }
    }

    /**
     * The next-hours list scrolls horizontally and snaps items to its start edge, while the weekly
     * list uses the default vertical layout.
     */
    private fun setupRecyclerViews() {
        val nextHoursForecastRv = view!!.findViewById<RecyclerView>(ResourceIds.nextHoursForecastRv)
        nextHoursForecastRv.layoutManager = LinearLayoutManager(requireContext(),
                RecyclerView.HORIZONTAL, false)
        // setHasFixedSize lets RecyclerView skip resizing itself when the adapter contents change.
        nextHoursForecastRv.setHasFixedSize(true)
        // Add snap support for the list
        GravitySnapHelper(GravityCompat.START).attachToRecyclerView(nextHoursForecastRv)

        val thisWeekForecastRv = view!!.findViewById<RecyclerView>(ResourceIds.thisWeekForecastRv)
        thisWeekForecastRv.layoutManager = LinearLayoutManager(requireContext())
        thisWeekForecastRv.setHasFixedSize(true)
    }

    private fun onLocationAddressClick() {
        presenter.showLocationPicker()
    }

    private fun toggleDrawer() {
        val drawerLayout = view!!.findViewById<DrawerLayout>(ResourceIds.drawer)
        // Opens or closes the start-side drawer depending on its current state.
        if (!drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.openDrawer(GravityCompat.START)
        else
            drawerLayout.closeDrawer(GravityCompat.START)
    }

    private fun onSettingsClick() {
        presenter.openSettings()
    }

}
