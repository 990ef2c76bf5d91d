/*
 * Collects a new cat's details from a form, plus an optional photo picked from the gallery, and
 * stores them. Tapping the image starts a gallery pick, and onActivityResult turns the picked
 * image into a 400 by 400 thumbnail held in rotateBitmap and shows it. Tapping save runs
 * processForm, which requires a name and then inserts the cat. It then writes the photo as
 * <id>.jpg in the app's external files directory, adds the default reminders under the same id,
 * and closes. Nothing reaches the database or disk until the name check passes.
 */
package com.dalberio.mycat.activity;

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
import com.dalberio.mycat.database.CustomSqlHelper;
import com.dalberio.mycat.json.JSONParser;
import com.dalberio.mycat.model.Cat;
import com.dalberio.mycat.model.Reminder;
import com.dalberio.mycat.model.RotateBitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class OrganiserAddActivity extends Activity {

    private Button save;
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
     * Null until an image is picked; processForm saves a photo only when this holds a bitmap.
     */
    private RotateBitmap rotateBitmap;

    /**
     * Request code that onActivityResult checks to recognise the gallery result.
     */
    private static final int SELECT_IMAGE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organiser_add);
        initialUI();
        setUI();
    }

    private void initialUI() {

        save = (Button) findViewById(R.id.button_function);
        imageView = (ImageView) findViewById(R.id.image_view);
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

    }

    private void setUI() {

        save.setText("save");

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processForm();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImageFromGallery();
            }
        });

    }

    public void selectImageFromGallery() {
        // ACTION_PICK on the external images content URI lets the user choose one image; its URI
        // comes back in the result intent's data.
        Intent getImageFromGalleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(getImageFromGalleryIntent, SELECT_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a completed pick is handled, so a cancelled pick keeps whatever image was chosen
        // before.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_IMAGE:
                    try {
                        InputStream stream = getContentResolver().openInputStream(data.getData());
                        // extractThumbnail scales and centre-crops the decoded image to exactly
                        // 400 by 400, so a wide photo loses its sides rather than being squashed.
                        rotateBitmap = new RotateBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeStream(stream), 400,400));
                        imageView.setImageBitmap(rotateBitmap.getBitmap());
                        stream.close();
                        // Clears the view's background resource once a picked picture is shown.
                        imageView.setBackgroundResource(0);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }

    }

    /**
     * Reads the file path from the MediaStore DATA column of the first row the query returns for
     * the URI.
     */
    public String getPath(Uri uri) {

        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();

        int column_index = cursor.getColumnIndex(projection[0]);
        String filePath = cursor.getString(column_index);

        cursor.close();
        return filePath;
    }

    private void saveBitmap(long dogId) {
        // The file name is the database id; for example, id 7 gives 7.jpg. OrganiserEditActivity
        // loads, overwrites and deletes the photo by that same name.
        File dest = new File(getExternalFilesDir(null), dogId + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(dest);
            // JPEG at quality 100. A failure opening or writing the file is shown as a toast, and
            // the cat row already inserted stays without a photo.
            rotateBitmap.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            Toast.makeText(this, "The photo could not be saved", Toast.LENGTH_SHORT).show();
        }

    }

    private void processForm() {

        // The name is the only required field; every other field is stored as typed, empty strings
        // included.
        if(name.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please set the cat name", Toast.LENGTH_SHORT).show();
        } else {

            Cat c = new Cat();
            c.setName(name.getText().toString());
            c.setBirthday(birthday.getText().toString());
            c.setWeight(weight.getText().toString());
            c.setBreed(breed.getText().toString());
            c.setPetPassportNumber(petpassport.getText().toString());
            c.setMicroChipNumber(microchip.getText().toString());
            c.setVet(vet.getText().toString());
            c.setEmergencyVet(emergencyvet.getText().toString());
            c.setBreeder(breeder.getText().toString());
            c.setGroomer(groomer.getText().toString());
            c.setSitter(sitter.getText().toString());
            c.setWalker(cattery.getText().toString());
            c.setKennels(catAware.getText().toString());
            c.setExtraInfo(extrainfo.getText().toString());

            CustomSqlHelper db = new CustomSqlHelper(this);
            // The insert comes first because the returned id names the photo file and keys the
            // default reminders.
            long id = db.addDog(c);

            if (rotateBitmap != null && rotateBitmap.getBitmap() != null) {
                saveBitmap(id);
            }

            // add default reminders
            List<Reminder> r = JSONParser.getDefaultReminders(this);
            // Reminders are stored against the cat id converted to a string.
            db.addReminders(r, String.valueOf(id));

            finish();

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
