/*
 * Shows a list of MoeCountersInfo entries with one CounterHolder per row, inflated from the
 * counter item layout; binding hands each holder the entry at its position.
 */
package app.account.counters.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.LayoutIds;
import app.accountinfo.moe.holder.CounterHolder;

import ru.valledex.lkkcomu.model.pojo.in.account_information.moe.MoeCountersInfo;

public class MoeCountersAdapter extends RecyclerView.Adapter<CounterHolder> {
    public ArrayList<MoeCountersInfo> counters = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull CounterHolder holder, int position) {
        holder.bind(counters.get(position));
    }

    @NonNull
    @Override
    public CounterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.itemCounter, parent, false);
        return new CounterHolder(view);
    }

    public void setCounters(List<MoeCountersInfo> counters) {
        // Refills the adapter's own list instead of keeping the caller's, and sends no change
        // notification, so the caller must notify the RecyclerView after calling this.
        this.counters.clear();
        this.counters.addAll(counters);
    }

    @Override
    public int getItemCount() {
        return counters.size();
    }
}
