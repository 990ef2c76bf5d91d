/*
 * Shows the saved cats one at a time, with a selector to switch between them and links to add or
 * edit. onResume reloads every cat from CustomSqlHelper, so changes made in the add and edit
 * screens appear on return. With no cats it shows only the message view; otherwise it fills the
 * selector and shows the first cat. Picking a cat in the selector refills the text views through
 * populateData. The edit control passes the chosen Cat to OrganiserEditActivity under the "cat"
 * extra.
 */
package com.dalberio.mycat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberio.mycat.R;
import com.dalberio.mycat.database.CustomSqlHelper;
import com.dalberio.mycat.model.Cat;
import com.dalberio.mycat.view.DogSelector;

import java.util.List;

public class OrganiserActivity extends Activity {



    private TextView message;
    private TextView birthday;
    private TextView breed;
    private TextView petpassport;
    private TextView microchip;
    private TextView vet;
    private TextView emergencyvet;
    private TextView breeder;
    private TextView groomer;
    private TextView sitter;
    private TextView weight;
    private TextView cattery;
    private TextView catAware;
    private TextView extrainfo;
    private LinearLayout content;
    private DogSelector selector;
    private Button add;
    /**
     * Replaced on every onResume with a fresh read from the database.
     */
    private List<Cat> dogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organiser);

        message = (TextView) findViewById(R.id.organiser_message);
        birthday = (TextView) findViewById(R.id.organiser_birthday);
        weight = (TextView) findViewById(R.id.organiser_weight);
        breed = (TextView) findViewById(R.id.organiser_breed);
        petpassport = (TextView) findViewById(R.id.organiser_petpassport);
        microchip = (TextView) findViewById(R.id.organiser_microchip);
        vet = (TextView) findViewById(R.id.organiser_vet);
        emergencyvet = (TextView) findViewById(R.id.organiser_emergencyvet);
        breeder = (TextView) findViewById(R.id.organiser_breeder);
        groomer = (TextView) findViewById(R.id.organiser_groomer);
        sitter = (TextView) findViewById(R.id.organiser_sitter);
        cattery = (TextView) findViewById(R.id.organiser_cattery);
        catAware = (TextView) findViewById(R.id.organiser_cat_aware);
        extrainfo = (TextView) findViewById(R.id.organiser_extrainfo);

        content = (LinearLayout) findViewById(R.id.organiser_content);
        selector = (DogSelector) findViewById(R.id.selector);


        // The layout's button_function button serves as the add button here; the add and edit
        // screens relabel the same id as save.
        add = (Button) findViewById(R.id.button_function);
        add.setText("add");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrganiserActivity.this, OrganiserAddActivity.class);
                startActivity(intent);
            }
        });

        selector.setDogSelectorListener(new DogSelector.DogSelectorListener() {
            public void onDogSelected(Cat dog, int position) {
                populateData(dog);
            }
        });

        selector.setDogEditClickListener(new DogSelector.DogEditClickListener() {
            @Override
            public void onEditClick(Cat dog, int position) {
                Intent intent = new Intent(OrganiserActivity.this, OrganiserEditActivity.class);
                // The key must match the "cat" extra that OrganiserEditActivity reads back with
                // getSerializable.
                intent.putExtra("cat", dog);
                startActivity(intent);
            }
        });

    }

    /**
     * The cattery view is filled from getWalker and catAware from getKennels, the same pairing the
     * add and edit screens use when they store those two fields.
     */
    private void populateData(Cat pet) {

        birthday.setText(pet.getBirthday());
        breed.setText(pet.getBreed());
        weight.setText(pet.getWeight());
        petpassport.setText(pet.getPetPassportNumber());
        microchip.setText(pet.getMicroChipNumber());
        vet.setText(pet.getVet());
        emergencyvet.setText(pet.getEmergencyVet());
        breeder.setText(pet.getBreeder());
        groomer.setText(pet.getGroomer());
        sitter.setText(pet.getSitter());
        cattery.setText(pet.getWalker());
        catAware.setText(pet.getKennels());
        extrainfo.setText(pet.getExtraInfo());

    }


    @Override
    public void onResume() {

        // Runs on each resume, including the first one after onCreate, so the list reflects any
        // cat added, edited or deleted in the meantime.
        CustomSqlHelper db = new CustomSqlHelper(this);
        dogs = db.getAllDogs();
        if (dogs.size() == 0) {
            message.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            selector.setVisibility(View.GONE);
        }
        else {
            message.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            selector.setVisibility(View.VISIBLE);
            selector.setDogs(dogs);
            // Shows the first cat after every reload, whichever one was selected before leaving
            // the screen.
            populateData(dogs.get(0));
        }

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

}
