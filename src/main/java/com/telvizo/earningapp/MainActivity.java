/*
 * Home screen that lists banner images from the HomeContainer node and links to the captcha and
 * withdraw screens. The adapter reads HomeContainerList, which stays empty until a single database
 * read fills it with one model per child. notifyDataSetChanged then redraws the list. Each row
 * binds only its image URL, through HomeContainerViewHolder.setDetails. The captcha button opens
 * CaptchaActivity, and the second bottom-bar item opens WithdrawActivity.
 */
package com.telvizo.earningapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import me.ibrahimsn.lib.OnItemSelectedListener;
import me.ibrahimsn.lib.SmoothBottomBar;

public class MainActivity extends AppCompatActivity {

    RecyclerView HomeContainerRV;
    Button CaptchaBtn;
    SmoothBottomBar BottomBar;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference HomeContainerRef;
    /**
     * The adapter and the database listener share this list. It starts empty, so getItemCount
     * returns 0 and nothing is drawn until the read arrives.
     */
    List<HomeContainerModel> HomeContainerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Bottom Nav Bindings
        BottomBar = findViewById(R.id.bottomBar);

        //MainBindings
        HomeContainerRV = findViewById(R.id.HomeContainerRV);
        CaptchaBtn = findViewById(R.id.CaptchaBtn);

        HomeContainerRV.setLayoutManager(new LinearLayoutManager(this));
        // Declared final so the anonymous database listener below can call notifyDataSetChanged on
        // it.
        final RecyclerView.Adapter<HomeContainerViewHolder> HomeContainerAdapter = new RecyclerView.Adapter<HomeContainerViewHolder>() {
            @NonNull
            @Override
            public HomeContainerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Passing parent with attachToRoot false lets the row take layout params from the
                // RecyclerView, which attaches the view itself.
                return new HomeContainerViewHolder(getLayoutInflater().inflate(R.layout.homecontaineritem, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull HomeContainerViewHolder holder, int position) {
                // Position indexes HomeContainerList directly, so the list contents and
                // getItemCount must stay in step, followed by a notify call.
                holder.setDetails(MainActivity.this, HomeContainerList.get(position).getImageurl());
            }

            @Override
            public int getItemCount() {
                return HomeContainerList.size();
            }
        };
        HomeContainerRV.setAdapter(HomeContainerAdapter);

        //Firebase Init
        firebaseDatabase = FirebaseDatabase.getInstance();
        HomeContainerRef = firebaseDatabase.getReference("HomeContainer");

        // One read only. Banners added to HomeContainer later show up only when MainActivity is
        // created again.
        HomeContainerRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Clearing first makes the list equal the node's children rather than adding them
                // to any earlier entries.
                HomeContainerList.clear();
                // Rows follow the order of the snapshot's children. Each child needs an imageurl
                // value, because toString() is called on it.
                for (DataSnapshot banner : snapshot.getChildren()) {
                    HomeContainerModel homeContainerModel = new HomeContainerModel();
                    homeContainerModel.setImageurl(banner.child("imageurl").getValue().toString());
                    HomeContainerList.add(homeContainerModel);
                }
                // One notify after all additions gives a single full redraw. With two banners,
                // getItemCount goes from 0 to 2.
                HomeContainerAdapter.notifyDataSetChanged();
            }

            // If the read fails, nothing is reported and the list stays empty.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        CaptchaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, CaptchaActivity.class));
            }
        });

        //Bottom Navigation Code
        BottomBar.setActiveItem(0);

        BottomBar.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public boolean onItemSelect(int i) {
                // Index 1 is the withdraw item. Any other index starts nothing but still returns
                // true.
                if (i == 1) {
                    Intent OpenWithdraw = new Intent(MainActivity.this, WithdrawActivity.class);
                    // If WithdrawActivity is already in the task, CLEAR_TOP closes the activities
                    // above it. Switching back and forth therefore does not keep stacking copies.
                    OpenWithdraw.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(OpenWithdraw);
                }
                return true;
            }
        });
    }
}
