/*
 * Shows a refreshable list of radio programs and marks the one on air now and the one starting
 * next. Each load runs three background downloads in sequence. The first fetches the weekly air
 * schedule and works out the current and next program ids. The second fetches a DJ id-to-name map.
 * The third fetches the program list, builds it with that map and moves the current and next
 * programs to its top. The nested adapter reads the fragment's programs, currProgram and
 * nextProgram fields directly, so new data appears only after the last step swaps the list and
 * notifies the adapter.
 */
package com.teldenor.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldenor.EuropeApp;
import com.teldenor.helpers.TextLoader;
import com.teldenor.models.AirScheduleModel;
import com.teldenor.models.ProgramModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.teldenor.radio.R;

public class FragmentPrograms extends Fragment {

    private RecyclerView list;
    /**
     * Replaced whole by the last load step. The adapter indexes into whatever list this holds, so
     * it is swapped on the main thread together with notifyDataSetChanged.
     */
    private ArrayList<ProgramModel> programs = new ArrayList<>();
    /**
     * DJ id to display name, filled by the second load step and passed to every ProgramModel built
     * in the third.
     */
    private HashMap<Long, String> djs = new HashMap<Long, String>();
    /**
     * Schedule entries from the last download, or an empty list if the download or parsing failed
     * before any entry.
     */
    private ArrayList<AirScheduleModel> air = new ArrayList<>();

    /**
     * Ids of the program on air and the program starting next, with 0 meaning none found. They
     * decide badge visibility in onBindViewHolder and which programs are moved to the top of the
     * list.
     */
    private long currProgram, nextProgram;

    private SwipeRefreshLayout swipe;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_programs, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        ((TextView)getActivity().findViewById(R.id.action_bar_label)).setText(getResources().getString(R.string.programs));
        swipe = (SwipeRefreshLayout) v.findViewById(R.id.swipe);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns the whole three-step chain, and the spinner is cleared
                // only when the last step finishes.
                loadData();
            }
        });
        list = (RecyclerView) v.findViewById(R.id.list_programs);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        list.setLayoutManager(llm);

        // The adapter starts over the empty programs list and shows nothing until loadData
        // completes.
        RecyclerViewAdapter adapter = new RecyclerViewAdapter();
        list.setAdapter(adapter);

        loadData();
    }

    public void loadData() {
        // Reset so a failed schedule step does not reuse ids from the previous load. Meanwhile the
        // old list stays on screen.
        currProgram = 0;
        nextProgram = 0;
        new AsyncTask<Void, Void, ArrayList<AirScheduleModel>>(){
            @Override
            protected ArrayList<AirScheduleModel> doInBackground(Void... v) {
                ArrayList<AirScheduleModel> a = new ArrayList<AirScheduleModel>();
                try {
                    // Any network or parse error ends the loop, keeps the entries parsed before it
                    // and lets the chain continue with a shorter or empty list.
                    JSONArray jo = new JSONArray(TextLoader.load(EuropeApp.server() + "/online/mobile_app/air_schedule.json"));
                    for(int i=0; i<jo.length(); i++)
                        a.add(new AirScheduleModel(jo.getJSONObject(i)));

                } catch(Exception e) {
                    e.printStackTrace();
                }
                return a;
            }

            @Override
            protected void onPostExecute(ArrayList<AirScheduleModel> a) {
                super.onPostExecute(a);
                // onPostExecute runs on the main thread, so the fields set here are read by the
                // later steps after they have been assigned.
                air = a;

                Calendar calToday = Calendar.getInstance();
                Calendar calTomorrow = Calendar.getInstance();
                // Calendar is lenient by default, so day 31 plus one rolls into the next month.
                // Only the resulting weekday is used.
                calTomorrow.set(Calendar.DAY_OF_MONTH, calToday.get(Calendar.DAY_OF_MONTH)+1);

                int dayOfWeek = calToday.get(Calendar.DAY_OF_WEEK);
                int tomorrowDayOfWeek = calTomorrow.get(Calendar.DAY_OF_WEEK);
                ArrayList<AirScheduleModel> today = new ArrayList<>();
                ArrayList<AirScheduleModel> tomorrow = new ArrayList<>();
                for(AirScheduleModel asm : air) {
                    // Entries with program id 0 are dropped. One entry can land in both lists when
                    // checkDay accepts both weekdays.
                    if(asm.checkDay(dayOfWeek) && asm.getIdProgram() != 0)
                        today.add(asm);
                    if(asm.checkDay(tomorrowDayOfWeek) && asm.getIdProgram() != 0)
                        tomorrow.add(asm);
                }
                // A malformed time, such as one with no colon or a non-number, throws and skips
                // the rest of this block. currProgram and nextProgram keep whatever was set before
                // the error.
                try {
                    for (AirScheduleModel t : today) {
                        // Both calendars start as now, so after the hour and minute are replaced
                        // they fall on today's date.
                        Calendar begin = Calendar.getInstance();
                        Calendar end = Calendar.getInstance();
                        String tmp = t.getBegin();
                        String[] hm = tmp.split(":");
                        begin.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hm[0]));
                        begin.set(Calendar.MINUTE, Integer.valueOf(hm[1]));
                        begin.set(Calendar.SECOND, 0);
                        tmp = t.getEnd();
                        if (tmp.length() == 0) {
                            // no end time given: treat the entry as lasting five minutes
                            end.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hm[0]));
                            // Minutes past 59 roll into the next hour, for example a begin of
                            // 10:58 gives an end of 11:03.
                            end.set(Calendar.MINUTE, Integer.valueOf(hm[1])+5);
                            end.set(Calendar.SECOND, 0);
                        } else {
                            String[] hm1 = tmp.split(":");
                            end.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hm1[0]));
                            end.set(Calendar.MINUTE, Integer.valueOf(hm1[1]));
                            end.set(Calendar.SECOND, 0);
                        }
                        // an end after midnight is tomorrow's
                        if (!end.after(begin)) end.add(Calendar.DAY_OF_MONTH, 1);

                        // Both bounds are exclusive, and the first matching entry in schedule
                        // order wins.
                        if (calToday.after(begin) && calToday.before(end)) {
                            currProgram = t.getIdProgram();
                            break;
                        }
                    }

                    // the next program, also while one is on air
                    {
                        // Long.MAX_VALUE marks that no later start has been found today.
                        long minDiff = Long.MAX_VALUE;
                        for (AirScheduleModel td : today) {
                            Calendar begin = Calendar.getInstance();
                            String tmp = td.getBegin();
                            String[] hm = tmp.split(":");
                            begin.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hm[0]));
                            begin.set(Calendar.MINUTE, Integer.valueOf(hm[1]));

                            // Only starts strictly after now count, and the closest wins. For
                            // example, at 14:10 with starts at 15:00 and 16:00 it picks 15:00, a
                            // gap of 50 minutes.
                            if (begin.after(calToday)) {
                                long diff = begin.getTimeInMillis() - calToday.getTimeInMillis();
                                if (diff < minDiff) {
                                    minDiff = diff;
                                    nextProgram = td.getIdProgram();
                                }
                            }
                        }

                        // nothing left today: pick the earliest program of tomorrow
                        if (minDiff == Long.MAX_VALUE) {
                            Calendar c = Calendar.getInstance();
                            // c is today at 00:00, and each begin below is also placed on today's
                            // date. So each diff measures a start's time of day, and the smallest
                            // diff is tomorrow's earliest start.
                            c.set(Calendar.HOUR_OF_DAY, 0);
                            c.set(Calendar.MINUTE, 0);
                            for (AirScheduleModel tm : tomorrow) {
                                Calendar begin = Calendar.getInstance();
                                String tmp = tm.getBegin();
                                String[] hm = tmp.split(":");
                                begin.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hm[0]));
                                begin.set(Calendar.MINUTE, Integer.valueOf(hm[1]));

                                long diff = begin.getTimeInMillis() - c.getTimeInMillis();
                                // The strict comparison keeps the first entry when two starts tie.
                                if (diff < minDiff) {
                                    minDiff = diff;
                                    nextProgram = tm.getIdProgram();
                                }
                            }
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }

                new AsyncTask<Void, Void, HashMap<Long, String>>() {
                    @Override
                    protected HashMap<Long, String> doInBackground(Void... v) {
                        HashMap<Long, String> d = new HashMap<Long, String>();
                        try {
                            // Expects an object under the "djs" key whose values are objects
                            // holding id and name, and the outer keys are ignored. optLong gives 0
                            // for a missing id, and a repeated id keeps the last name read.
                            JSONObject jo = new JSONObject(TextLoader.load(EuropeApp.server() + "/online/mobile_app/djs.json")).getJSONObject("djs");
                            Iterator<String> it = jo.keys();
                            while (it.hasNext()) {
                                JSONObject tmp = jo.getJSONObject(it.next());
                                d.put(tmp.optLong("id"), tmp.optString("name"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return d;
                    }

                    @Override
                    protected void onPostExecute(HashMap<Long, String> d) {
                        super.onPostExecute(d);
                        djs = d;
                        // Started here so it runs only after djs is filled and after currProgram
                        // and nextProgram were computed, since its background work reads all
                        // three.
                        new AsyncTask<Void, Void, ArrayList<ProgramModel>>() {
                            @Override
                            protected ArrayList<ProgramModel> doInBackground(Void... v) {
                                ArrayList<ProgramModel> prog = new ArrayList<ProgramModel>();
                                try {
                                    JSONObject jo = new JSONObject(TextLoader.load(EuropeApp.server() + "/online/mobile_app/programs.json"));

                                    Iterator<String> it = jo.keys();

                                    while (it.hasNext()) {
                                        // Each match is inserted at index 0, so when both are
                                        // present the one met later in key order ends up first.
                                        ProgramModel pm = new ProgramModel(jo.getJSONObject(it.next()), djs);
                                        // current and next programs go to the top of the list
                                        if(pm.getId() == currProgram || pm.getId() == nextProgram)
                                            prog.add(0, pm);
                                        else
                                            prog.add(pm);
                                    }
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                                return prog;
                            }

                            @Override
                            protected void onPostExecute(ArrayList<ProgramModel> programModels) {
                                super.onPostExecute(programModels);
                                programs = programModels;
                                // Rebinds every row, because the current and next badges may have
                                // moved as well as the list contents.
                                list.getAdapter().notifyDataSetChanged();
                                // Reached even when downloads failed, since each step returns a
                                // possibly empty collection instead of stopping the chain.
                                swipe.setRefreshing(false);
                            }
                        }.execute();
                    }
                }.execute();


            }
        }.execute();


    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.RecyclerViewHolder> {

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.programs_list_item, viewGroup, false);
            return new RecyclerViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int i) {
            // When the current and next ids are equal, the on-air badge takes precedence. Each
            // branch sets both badge views because rows are recycled.
            if(programs.get(i).getId() == currProgram) {
                holder.online.setVisibility(View.VISIBLE);
                holder.wait.setVisibility(View.GONE);
            } else if(programs.get(i).getId() == nextProgram) {
                holder.wait.setVisibility(View.VISIBLE);
                holder.online.setVisibility(View.GONE);
            } else {
                holder.online.setVisibility(View.GONE);
                holder.wait.setVisibility(View.GONE);
            }
            // Glide loads the image URL as a bitmap into the row, tied to the hosting activity.
            Glide.with(getActivity()).load(programs.get(i).getImageUrl()).asBitmap().into(holder.image);
            holder.title.setText(programs.get(i).getTitle());
            // An empty time or days string hides its view. Both branches set visibility so that
            // recycled rows do not keep a stale state.
            if(programs.get(i).getTime().length() > 0) {
                holder.time.setText(programs.get(i).getTime());
                holder.time.setVisibility(View.VISIBLE);
            } else
                holder.time.setVisibility(View.GONE);

            if(programs.get(i).getDays().length() > 0) {
                holder.days.setText(programs.get(i).getDays());
                holder.days.setVisibility(View.VISIBLE);
            } else
                holder.days.setVisibility(View.GONE);

            ArrayList<String> djs = programs.get(i).getDjs();
            int djsCount = djs.size();
            if(djsCount > 0) {
                // Joins names with a comma and a space, for example ["A", "B"] becomes "A, B".
                StringBuilder sb = new StringBuilder(djs.get(0));
                for (int j = 1; j < djsCount; j++) {
                    sb.append(", "+djs.get(j));
                }
                holder.djs.setText(sb.toString());
                holder.djs.setVisibility(View.VISIBLE);
            } else
                holder.djs.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            // Counts the list currently held, which is 0 until the first load completes.
            return programs.size();
        }

        /**
         * Caches the row's views, looked up once when the row is inflated.
         */
        public class RecyclerViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView title;
            TextView time;
            TextView days;
            TextView djs;
            View online, wait;

            RecyclerViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(com.welrelio.player.R.id.image);
                title = (TextView) itemView.findViewById(com.welrelio.player.R.id.title);
                time = (TextView) itemView.findViewById(R.id.time);
                days = (TextView) itemView.findViewById(R.id.days);
                djs = (TextView) itemView.findViewById(R.id.djs);
                online = itemView.findViewById(R.id.online);
                wait = itemView.findViewById(R.id.wait);
            }
        }
    }
}
