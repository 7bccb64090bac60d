/*
 * Shows a list of TkoCountersInfo entries with TkoCountersHolder rows, inflated from the same
 * counter item layout that MoeCountersAdapter uses.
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
import app.accountinfo.moe.holder.TkoCountersHolder;

import ru.valledex.lkkcomu.model.pojo.in.account_information.tko.TkoCountersInfo;

public class TkoCountersAdapter extends RecyclerView.Adapter<TkoCountersHolder> {
    public ArrayList<TkoCountersInfo> counters = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull TkoCountersHolder holder, int position) {
        holder.bind(counters.get(position));
    }

    @NonNull
    @Override
    public TkoCountersHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemCounter, parent, false);
        return new TkoCountersHolder(view);
    }

    public void setCounters(List<TkoCountersInfo> counters) {
        // Clears and refills the adapter's own list, so the caller's list is not shared; the
        // RecyclerView is not notified here, so the caller must do it.
        this.counters.clear();
        this.counters.addAll(counters);
    }

    @Override
    public int getItemCount() {
        return counters.size();
    }
}
