/*
 * Shows a list of strings in a RecyclerView. Each row is a plain TextView with its number in
 * front.
 */
package com.didi.unifylogin.view.adpter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The fixed list of common login problems, one line each.
 */
public class ProblemListAdapter extends RecyclerView.Adapter<ProblemListAdapter.Holder> {

    /**
     * The list is kept as given, not copied.
     */
    private final List<String> problems;

    public ProblemListAdapter(List<String> problems) {
        this.problems = problems;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(new TextView(parent.getContext()));
    }

    /**
     * Numbering starts at 1, so position 0 holding "No code" shows "1. No code".
     */
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ((TextView) holder.itemView).setText((position + 1) + ". " + problems.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows.
        return problems == null ? 0 : problems.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
