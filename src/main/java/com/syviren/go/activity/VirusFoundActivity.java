/*
 * Shows the result of a scan: counts of all listed files, of the picked entries and of the rest,
 * plus a list of the picked entries, each with an icon, a name, a path and a delete button. The
 * entries come from the intent bundle sent by ScanningActivity, while the totals come from the
 * shared ConstantsVar.fileList. Confirming a delete drops the file from both lists and refreshes
 * the three counts. Once the list is empty, it shows the clean layout and saves the current time
 * as LAST_TIME, which ScanningActivity reads to decide whether the next scan picks entries.
 */
package com.syviren.go.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviren.go.R;
import com.syviren.go.model.VirusFoundModel;
import com.syviren.go.utils.ConstantsVar;
import com.syviren.go.utils.PreferenceUtil;
import com.syviren.go.utils.Utility;
import com.daimajia.androidanimations.library.Techniques;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VirusFoundActivity extends AppCompatActivity {

    private Activity activity;

    private RecyclerView virusListRecyclerView;

    private TextView totalSize, virusSize, secureSize;

    private LinearLayout cleanLayout;

    private List<VirusFoundModel> virusFoundModelList = new ArrayList<>();

    private String TAG = this.getClass().getSimpleName();

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virus_found);
        activity = this;
        Intent intent = getIntent();
        Bundle args = intent.getBundleExtra("bundle");
        // The keys must match the ones ScanningActivity writes; the cast is unchecked and relies
        // on that screen putting in a list of VirusFoundModel.
        virusFoundModelList = (List<VirusFoundModel>) args.getSerializable("viruses");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        totalSize = findViewById(R.id.totalSize);
        secureSize = findViewById(R.id.secureSize);
        virusSize = findViewById(R.id.virusSize);

        totalSize.setText("" + ConstantsVar.fileList.size());
        // The secure count is the total minus the picked entries: 120 files with 4 picked show
        // 120, 116 and 4.
        secureSize.setText("" + (ConstantsVar.fileList.size() - virusFoundModelList.size()));
        virusSize.setText("" + virusFoundModelList.size());


        cleanLayout = findViewById(R.id.cleanLayout);
        Utility.doYoyo(Techniques.Pulse, cleanLayout);
        virusListRecyclerView = findViewById(R.id.virusListRecyclerView);
        // With an empty list no adapter is ever set, and only the clean layout is shown.
        if (virusFoundModelList.size() > 0) {
            cleanLayout.setVisibility(View.GONE);
            virusListRecyclerView.setVisibility(View.VISIBLE);
            virusListRecyclerView.setAdapter(new MyVirusesAdapter());
        } else {
            cleanLayout.setVisibility(View.VISIBLE);
            virusListRecyclerView.setVisibility(View.GONE);
        }
    }

    private class MyVirusesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @SuppressLint("InflateParams")
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_virus_found, null));
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            Resources resources = getResources();
            try {
                // Looks up a drawable named after the lowercased entry name, for example "Trojan"
                // becomes "trojan". When no such drawable exists, the id is 0 and getDrawable
                // throws, so the catch falls back to the generic virus icon.
                int resId = resources.getIdentifier(virusFoundModelList.get(position).getName().toLowerCase(), "drawable", "com.syviren.go");
                resources.getDrawable(resId);
                myViewHolder.virusIcon.setImageDrawable(resources.getDrawable(resId));
            } catch (Exception e) {
                myViewHolder.virusIcon.setImageDrawable(getResources().getDrawable(R.drawable.virus));
            }
            myViewHolder.virusName.setText(virusFoundModelList.get(position).getName());
            myViewHolder.filePath.setText(virusFoundModelList.get(position).getFile().toString());
            // Selecting the view lets a TextView set up as a marquee in the layout scroll long
            // paths.
            myViewHolder.filePath.setSelected(true);
            myViewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Warning");
                    builder.setMessage("Are you sure you want to delete virus ?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @SuppressLint("SetTextI18n")
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the file from the shared list by File equality, which
                            // compares paths. Only the lists in memory change; nothing in this
                            // code touches the file on disk.
                            ConstantsVar.fileList.remove(virusFoundModelList.get(position).getFile());
                            virusFoundModelList.remove(position);
                            notifyItemRemoved(position);
                            // Rebinds the rows after the removed one, so their delete listeners
                            // pick up their new positions.
                            notifyItemRangeChanged(position, virusFoundModelList.size());

                            totalSize.setText("" + ConstantsVar.fileList.size());
                            secureSize.setText("" + (ConstantsVar.fileList.size() - virusFoundModelList.size()));
                            virusSize.setText("" + virusFoundModelList.size());

                            if (virusFoundModelList.size() == 0) {
                                cleanLayout.setVisibility(View.VISIBLE);
                                virusListRecyclerView.setVisibility(View.GONE);
                                // The time is saved only when the last entry is deleted, and in
                                // ConstantsVar.simpleDateFormat, the same format ScanningActivity
                                // parses.
                                PreferenceUtil.setString(activity, PreferenceUtil.LAST_TIME, ConstantsVar.simpleDateFormat.format(new Date()));
                            }
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // NO leaves both lists unchanged and only shows a toast.
                            Utility.ToastMassage("You have canceled !!!");
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the same list that deletes shrink, so the count stays in step with
            // notifyItemRemoved.
            return virusFoundModelList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView virusIcon;

            TextView virusName;

            TextView filePath;

            ImageView delete;

            MyViewHolder(@NonNull View itemView) {
                super(itemView);
                virusIcon = itemView.findViewById(R.id.virusIcon);
                virusName = itemView.findViewById(R.id.virusName);
                filePath = itemView.findViewById(R.id.filePath);
                delete = itemView.findViewById(R.id.delete);
            }
        }
    }
}
