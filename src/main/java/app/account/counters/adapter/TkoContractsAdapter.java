/*
 * Shows a list of TkoContractsInfo entries, each bound into a TkoContractsHolder that is also
 * given the parent view's context.
 */
package app.account.counters.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.LayoutIds;
import app.accountinfo.moe.holder.TkoContractsHolder;

import ru.valledex.lkkcomu.model.pojo.in.account_information.tko.TkoContractsInfo;

public class TkoContractsAdapter extends RecyclerView.Adapter<TkoContractsHolder> {

    public List<TkoContractsInfo> contracts = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull TkoContractsHolder holder, int position) {
        holder.bind(contracts.get(position));
    }

    @NonNull
    @Override
    public TkoContractsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TkoContractsHolder(
                LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemTkoContract, parent, false),
                parent.getContext());
    }

    @Override
    public int getItemCount() {
        return contracts.size();
    }

    public void setContracts(List<TkoContractsInfo> contracts) {
        // Keeps the caller's list itself rather than a copy, so changes made to it afterwards show
        // up at the next layout or rebind; no change notification is sent here.
        this.contracts = contracts;
    }


}
