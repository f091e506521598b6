/*
 * A search runs only when the query is submitted. The activity then shows the progress view, asks
 * the Geocoder for up to ten matches on the shared thread pool, and passes the list to
 * showAddresses, which updates the views on the main thread. A null answer and an IOException are
 * both shown as no matches. Tapping a row returns RESULT_OK with that Address and finishes.
 * Leaving the screen any other way sets no result in this code.
 */
package me.vallelia.materialweather.ui.city;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.vallelia.materialweather.util.AppExecutors;
import me.vallelia.materialweather.util.AppUtils;
import me.vallelia.thematerialweather.R;

import timber.log.Timber;

/**
 * Searches addresses by name with the Geocoder and returns the one picked as EXTRA_ADDRESS.
 */
public final class AddressActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Looked up once in onCreate, and every later method assumes they are set.
     */
    private RecyclerView rvCity;
    private View progress;
    private View layoutEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        rvCity = findViewById(R.id.rvCity);
        progress = findViewById(R.id.progress);
        layoutEmpty = findViewById(R.id.layoutEmpty);
        // Without a layout manager, the RecyclerView lays out no rows.
        rvCity.setLayoutManager(new LinearLayoutManager(this));
        ((SearchView) findViewById(R.id.searchView)).setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(final String query) {
        progress.setVisibility(View.VISIBLE);
        // Hides an earlier "no results" while the new search is running.
        layoutEmpty.setVisibility(View.GONE);
        // Built on the main thread with the activity as context. Only the blocking lookup moves to
        // the pool.
        final Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        AppExecutors.instance.getThreadPool().execute(new Runnable() {
            @Override public void run() {
                List<Address> addresses = null;
                try {
                    // Asks for at most 10 matches. The call blocks while the lookup runs, which is
                    // why it is off the main thread.
                    addresses = geocoder.getFromLocationName(query, 10);
                } catch (IOException e) {
                    Timber.w(e);
                }
                // Null and a failed lookup both become an empty list, so showAddresses never gets
                // null and shows the empty layout.
                showAddresses(addresses != null ? addresses : new ArrayList<Address>());
            }
        });
        // True tells the SearchView that the submit is handled.
        return true;
    }

    /** The geocoder answers on the thread pool: the views change on the main thread. */
    private void showAddresses(final List<Address> addresses) {
        AppExecutors.instance.getMainThreadExecutor().execute(new Runnable() {
            @Override public void run() {
                progress.setVisibility(View.GONE);
                layoutEmpty.setVisibility(addresses.isEmpty() ? View.VISIBLE : View.GONE);
                // A new adapter for each search replaces all the old rows at once.
                rvCity.setAdapter(new AddressAdapter(addresses));
            }
        });
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // False leaves typing to the SearchView's default, so nothing is looked up until submit.
        return false;
    }

    /**
     * An inner class, so a row tap can call the activity's setResult and finish.
     */
    private final class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Address> addresses;

        AddressAdapter(List<Address> addresses) {
            this.addresses = addresses;
        }

        @Override
        public int getItemCount() {
            return addresses.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false);
            // The holder has no fields. The address text is found by id at bind time.
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Final so the click listener keeps this row's Address rather than a position that may
            // change.
            final Address address = addresses.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tvAddress)).setText(AppUtils.getFullAddress(address));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Address is Parcelable, so the whole object goes back in the result Intent,
                    // coordinates included.
                    setResult(RESULT_OK, new Intent().putExtra("EXTRA_ADDRESS", address));
                    finish();
                }
            });
        }
    }
}
