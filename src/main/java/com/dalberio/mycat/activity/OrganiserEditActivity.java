/*
 * Edits or deletes a cat passed in the "cat" intent extra, using the same form and photo handling
 * as the add screen. setUI reads the Cat, loads any existing <id>.jpg photo into rotateBitmap, and
 * fills the form through populateData, or finishes when no cat was passed. Save copies every field
 * back onto the same Cat, updates it through the database helper, and writes the current photo to
 * <id>.jpg. Delete removes the photo file, the calendar events linked to the cat's reminders, the
 * reminder rows and then the cat itself. The database helper and CalendarAPI are created once in
 * initialUI and shared by these paths.
 */
package com.dalberio.mycat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalberio.mycat.R;
import com.dalberio.mycat.api.CalendarAPI;
import com.dalberio.mycat.database.CustomSqlHelper;
import com.dalberio.mycat.model.Cat;
import com.dalberio.mycat.model.Event;
import com.dalberio.mycat.model.Reminder;
import com.dalberio.mycat.model.RotateBitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class OrganiserEditActivity extends Activity {

    private Button save;
    private Button delete;
    private ImageView imageView;
    private EditText name;
    private EditText birthday;
    private EditText breed;
    private EditText petpassport;
    private EditText microchip;
    private EditText vet;
    private EditText emergencyvet;
    private EditText breeder;
    private EditText groomer;
    private EditText sitter;
    private EditText weight;
    private EditText cattery;
    private EditText catAware;
    private EditText extrainfo;
    /**
     * Holds the saved photo if one existed when the screen opened, then any newly picked
     * thumbnail; processForm writes whatever it holds.
     */
    private RotateBitmap rotateBitmap;

    private static final int SELECT_IMAGE = 0;
    /**
     * Read from the intent extra in setUI; processForm and deleteDog both act on its id.
     */
    private Cat cat;
    private CustomSqlHelper db;
    private CalendarAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organiser_edit);
        initialUI();
        setUI();
    }

    /**
     * Creates the helpers before setUI runs, so the click handlers and deleteDog can use them.
     */
    private void initialUI() {

        api = new CalendarAPI();
        db = new CustomSqlHelper(this);

        save = (Button) findViewById(R.id.button_function);
        name = (EditText) findViewById(R.id.organiser_name);
        birthday = (EditText) findViewById(R.id.organiser_birthday);
        weight = (EditText) findViewById(R.id.organiser_weight);
        breed = (EditText) findViewById(R.id.organiser_breed);
        petpassport = (EditText) findViewById(R.id.organiser_petpassport);
        microchip = (EditText) findViewById(R.id.organiser_microchip);
        vet = (EditText) findViewById(R.id.organiser_vet);
        emergencyvet = (EditText) findViewById(R.id.organiser_emergencyvet);
        breeder = (EditText) findViewById(R.id.organiser_breeder);
        groomer = (EditText) findViewById(R.id.organiser_groomer);
        sitter = (EditText) findViewById(R.id.organiser_sitter);
        cattery = (EditText) findViewById(R.id.organiser_cattery);
        catAware = (EditText) findViewById(R.id.organiser_cat_aware);
        extrainfo = (EditText) findViewById(R.id.organiser_extrainfo);

        imageView = (ImageView) findViewById(R.id.image_view);
        delete = (Button) findViewById(R.id.button_delete);

    }

    private void setUI() {

        save.setText("save");

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImageFromGallery();
            }
        });

        // Checks for the extra both through the intent and through its extras bundle before
        // reading it as a Serializable Cat.
        if ((getIntent().hasExtra("cat")) && (getIntent().getExtras().containsKey("cat"))) {
            cat = (Cat) getIntent().getExtras().getSerializable("cat");
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processForm();
            }
        });

        // The layout's delete button is shown on this screen because a stored cat can be removed
        // here.
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDog();
            }
        });

        File dest = new File(getExternalFilesDir(null), cat.getId() + ".jpg");
        if (dest.exists()) {
            // When the file was written by these screens, it decodes to the 400 by 400 thumbnail
            // they save.
            rotateBitmap = new RotateBitmap(BitmapFactory.decodeFile(dest.getAbsolutePath()));
            imageView.setImageBitmap(rotateBitmap.getBitmap());
        }

        // Without a Cat the screen closes instead of showing an empty form.
        if (cat != null) {
            populateData();
        } else {
            finish();
        }
    }


    public void selectImageFromGallery() {
        Intent getImageFromGalleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(getImageFromGalleryIntent, SELECT_IMAGE);
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_IMAGE:
                    try {
                        InputStream stream = getContentResolver().openInputStream(data.getData());
                        // Uses the same 400 by 400 centre-cropped thumbnail as the add screen, so
                        // saved photos keep one size; nothing is written until save is pressed.
                        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeStream(stream), 400, 400);
                        // no saved photo yet, so there is no bitmap holder to reuse
                        if (rotateBitmap == null) {
                            rotateBitmap = new RotateBitmap(thumbnail);
                        } else {
                            rotateBitmap.setBitmap(thumbnail);
                        }
                        stream.close();
                        imageView.setImageBitmap(rotateBitmap.getBitmap());
                        imageView.setBackgroundResource(0);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }

    }


    public String getPath(Uri uri) {

        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();

        int column_index = cursor.getColumnIndex(projection[0]);
        String filePath = cursor.getString(column_index);

        cursor.close();
        return filePath;
    }

    /**
     * Fills each field from the Cat. Cattery takes the walker value and catAware the kennels
     * value, mirroring processForm.
     */
    private void populateData() {

        name.setText(cat.getName());
        birthday.setText(cat.getBirthday());
        breed.setText(cat.getBreed());
        petpassport.setText(cat.getPetPassportNumber());
        microchip.setText(cat.getMicroChipNumber());
        weight.setText(cat.getWeight());
        vet.setText(cat.getVet());
        emergencyvet.setText(cat.getEmergencyVet());
        breeder.setText(cat.getBreeder());
        groomer.setText(cat.getGroomer());
        sitter.setText(cat.getSitter());
        cattery.setText(cat.getWalker());
        catAware.setText(cat.getKennels());
        extrainfo.setText(cat.getExtraInfo());

    }

    private void processForm() {

        if(name.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please set the cat name", Toast.LENGTH_SHORT).show();
        }
        else {

            // Fields are written onto the Cat received from the intent, keeping its id for
            // updateDog and for the photo file name.
            cat.setName(name.getText().toString());
            cat.setBirthday(birthday.getText().toString());
            cat.setWeight(weight.getText().toString());
            cat.setBreed(breed.getText().toString());
            cat.setPetPassportNumber(petpassport.getText().toString());
            cat.setMicroChipNumber(microchip.getText().toString());
            cat.setVet(vet.getText().toString());
            cat.setEmergencyVet(emergencyvet.getText().toString());
            cat.setBreeder(breeder.getText().toString());
            cat.setGroomer(groomer.getText().toString());
            cat.setSitter(sitter.getText().toString());
            cat.setWalker(cattery.getText().toString());
            cat.setKennels(catAware.getText().toString());
            cat.setExtraInfo(extrainfo.getText().toString());

            db.updateDog(cat);

            // Also true when no new photo was picked but one was loaded at open, so the existing
            // photo is encoded and written again to the same file.
            if (rotateBitmap != null  && rotateBitmap.getBitmap() != null) {
                saveBitmap(cat.getId());
            }

            finish();

        }
    }

    private void deleteDog() {

        // delete the saved photo
        try {
            File dest = new File(getExternalFilesDir(null), cat.getId() + ".jpg");
            // File.delete returns false rather than throwing when the file is absent, so a cat
            // without a photo goes on to the reminder cleanup.
            dest.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // get all the calendar reminders and delete them
        List<Reminder> reminders = db.getRemindersForDog(cat.getId());
        // Reminders are read before their rows are deleted, since the calendar event ids are
        // stored only on them.
        for (Reminder r : reminders) {
            // Reminders never linked to a calendar event have a null or empty event id and are
            // skipped; the others are parsed as a long to identify the event.
            if (r.getEventId() != null && !r.getEventId().isEmpty()) {
                Event e = new Event();
                e.setId(Long.parseLong(r.getEventId()));
                api.deleteEvent(this, e);
            }
        }

        // delete database reminders and then the dog
        db.deleteRemindersForDog(cat.getId());
        db.deleteDog(cat);

        finish();
    }

    private void saveBitmap(long dogId) {
        // Same <id>.jpg name the add screen uses, so this replaces the cat's existing photo.
        File dest = new File(getExternalFilesDir(null), dogId + ".jpg");

        try {
            FileOutputStream out = new FileOutputStream(dest);
            rotateBitmap.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            Toast.makeText(this, "The photo could not be saved", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
