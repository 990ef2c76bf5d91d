/*
 * Checks the register form's own field checks, how Petlog's answers for different chips show up on
 * the form and result screens, where the premium flag comes from, and what a refused alert leaves
 * unchanged. Screens are reached, and background work is awaited, through LostTest's static
 * helpers. The shared PetlogService.INSTANCE answers the screens and is reset before each test.
 * Petlog ids PL100001 to PL100004 and their chips draw different answers, and pay marks a chip as
 * paid before a screen asks. Outcomes are read back from CustomSqlHelper's cat table and the
 * "MyCat" shared preferences.
 */
package com.dalberio.mycat;

import static com.dalberio.mycat.LostTest.CHIP;
import static com.dalberio.mycat.LostTest.alertScreen;
import static com.dalberio.mycat.LostTest.assertLook;
import static com.dalberio.mycat.LostTest.open;
import static com.dalberio.mycat.LostTest.pay;
import static com.dalberio.mycat.LostTest.register;
import static com.dalberio.mycat.LostTest.started;
import static com.dalberio.mycat.LostTest.submit;
import static com.dalberio.mycat.LostTest.text;
import static com.dalberio.mycat.LostTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dalberio.mycat.activity.LostPetlogAlertActivity;
import com.dalberio.mycat.activity.LostRegisterActivity;
import com.dalberio.mycat.activity.LostRegisterResultActivity;
import com.dalberio.mycat.activity.LostSendAlertActivity;
import com.dalberio.mycat.activity.LostSendAlertContactActivity;
import com.dalberio.mycat.activity.wordpress.LostPostContentActivity;
import com.dalberio.mycat.database.CustomSqlHelper;
import com.dalberio.mycat.model.PetLogCat;

import standin.PetlogService;

/** The rules under the Lost screens: the register form, Petlog's answers, the premium flag and the sync, a refused alert. */
@RunWith(RobolectricTestRunner.class)
public class LostRulesTest {

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		// The singleton keeps its alerts, records and paid chips across tests unless reset.
		PetlogService.INSTANCE.reset();
	}

	@Test
	public void registerFormChecksItsFieldsBeforeAsking() {
		LostRegisterActivity form = form();
		// With every field empty only the Petlog id is marked; the chip field stays clear.
		fill(form, "", "", "", "");
		assertEquals(form.getString(R.string.error_petlog_empty), error(form, R.id.lost_petlogid));
		assertNull(error(form, R.id.lost_chipnumber));

		fill(form, "PL100001", "", "", "");
		assertEquals(form.getString(R.string.error_microchip_empty), error(form, R.id.lost_chipnumber));

		// "PL1000011" has 9 characters against a maximum of 8, the chip has 17 against 16, and
		// "anna.smith" is not a valid address; the empty phone is not flagged.
		fill(form, "PL1000011", "98511200000000123", "anna.smith", "");
		assertEquals(form.getString(R.string.error_over_max, 8), error(form, R.id.lost_petlogid));
		assertEquals(form.getString(R.string.error_over_max, 16), error(form, R.id.lost_chipnumber));
		assertEquals(form.getString(R.string.error_email_not_valid), error(form, R.id.lost_email));
		// Idling lets any posted work run, so the empty queue shows the failed checks led to no
		// request or screen.
		ShadowLooper.idleMainLooper();
		assertNull(Shadows.shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void petlogFieldErrorsMarkTheirFields() {
		LostRegisterActivity form = form();
		// Each row is Petlog id, chip, email, phone; the fields and messages arrays line up with
		// the rows by index.
		String[][] cases = { { "PL100001", CHIP, "ann@example.com", "" }, { "PL100001", CHIP, "", "07700 900009" },
				{ "PL100002", CHIP, "", "" } };
		int[] fields = { R.id.lost_email, R.id.lost_phone, R.id.lost_chipnumber };
		int[] messages = { R.string.error_email_not_valid, R.string.error_mobile_not_valid, R.string.error_microchip_not_valid };
		for (int i = 0; i < cases.length; i++) {
			// The lambda needs effectively final locals, so the values are copied out of the
			// arrays instead of being read through i.
			int field = fields[i], message = messages[i];
			fill(form, cases[i][0], cases[i][1], cases[i][2], cases[i][3]);
			// Petlog's answer comes from a background task, so the error is awaited rather than
			// asserted at once.
			waitFor(() -> form.getString(message).equals(error(form, field)));
		}
		// The microchip error from the last case also marks the Petlog id field.
		assertEquals(form.getString(R.string.error_microchip_not_valid), error(form, R.id.lost_petlogid));
		// None of the refused answers saves a cat or sets the registered flag.
		assertEquals(0, new CustomSqlHelper(form).getAllPetLogDogs().size());
		assertFalse(form.getSharedPreferences("MyCat", 0).getBoolean("registered", false));
	}

	@Test
	public void missingChipAsksWhetherTheCatIsStillLost() {
		// This pair comes back as registered but missing: the cat is saved with lost set to 1 and
		// a dialog asks whether it is still lost.
		LostRegisterResultActivity result = submit(form(), "PL100003", "985112000000003", "", "",
				LostRegisterResultActivity.class);
		assertEquals("Smokey is registered with Petlog as missing.", text(result, R.id.server_response));
		assertEquals(1, new CustomSqlHelper(result).getAllPetLogDogs().get(0).getLostInt());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(result.getString(R.string.error_missing_pet, "Smokey"), Shadows.shadowOf(dialog).getMessage().toString());
		// Yes leads to the send screen with the still-lost extra, where only the found alert is
		// enabled.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LostSendAlertActivity send = open(result, R.id.button_function, LostSendAlertActivity.class);
		assertTrue(send.getIntent().getBooleanExtra("is pet still lost", false));
		assertTrue(send.findViewById(R.id.petlog_found_alert).isEnabled());
		assertFalse(send.findViewById(R.id.petlog_lost_alert).isEnabled());

		// Registering the same chip again and answering No starts the contact screen straight away
		// with the FOUND task.
		result = submit(form(), "PL100003", "985112000000003", "", "", LostRegisterResultActivity.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The screen started by the No click is queued only once the main looper runs.
		ShadowLooper.idleMainLooper();
		LostSendAlertContactActivity found = started(result, LostSendAlertContactActivity.class);
		assertEquals("FOUND", found.getIntent().getStringExtra("task"));
	}

	@Test
	public void stolenChipCannotBeVerifiedAndOffersACall() {
		// This chip cannot be verified: nothing is saved, the upgrade button is relabelled to call
		// Petlog, and the main button goes back to the alert screen.
		LostRegisterResultActivity result = submit(form(), "PL100004", "985112000000004", "", "",
				LostRegisterResultActivity.class);
		assertTrue(text(result, R.id.server_response).contains("cannot verify"));
		assertEquals(result.getString(R.string.lost_petlog_call_petlog), text(result, R.id.button_upgrade));
		assertEquals(0, new CustomSqlHelper(result).getAllPetLogDogs().size());
		result.findViewById(R.id.button_function).performClick();
		assertEquals(LostPetlogAlertActivity.class.getName(),
				Shadows.shadowOf(result).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void paidChipRegistersAsPremium() {
		// Paid before submitting, so Petlog's answer for this chip already carries premium.
		pay(CHIP);
		LostRegisterResultActivity result = submit(form(), "PL100001", CHIP, "", "", LostRegisterResultActivity.class);
		ShadowLooper.idleMainLooper();
		assertEquals(result.getString(R.string.lost_petlog_update), text(result, R.id.button_upgrade));
		assertTrue(result.getSharedPreferences("MyCat", 0).getBoolean("premium", false));
		assertEquals(1, new CustomSqlHelper(result).getAllPetLogDogs().get(0).getPremiumInt());
	}

	@Test
	public void premiumFlagGivesThePremiumLookAndHowTo() {
		register(CHIP, "PL100001", 0);
		// Only the preference changes while the saved cat keeps premium 0, so the premium look
		// follows the preference.
		RuntimeEnvironment.getApplication().getSharedPreferences("MyCat", 0).edit().putBoolean("premium", true).commit();
		LostPetlogAlertActivity premium = alertScreen();
		assertLook(premium, R.drawable.bg_lostcatalert_premium, R.color.top_bar_purple);
		assertEquals(premium.getString(R.string.lost_petlog_update), text(premium, R.id.petlog_update));
		LostPostContentActivity howTo = open(premium, R.id.petlog_feature, LostPostContentActivity.class);
		waitFor(() -> text(howTo, R.id.top_title).equals("How to use Lost Cat Alert Premium"));
	}

	@Test
	public void syncTurnsPremiumOnOnlyFromAPaidAnswer() {
		// Three cats in insertion order, of which only the third chip is paid.
		register("985112000000099", "PL100009", 0);
		register("985112000000002", "PL100002", 0);
		register(CHIP, "PL100001", 0);
		pay(CHIP);
		LostPetlogAlertActivity alert = alertScreen();
		// Opening the alert screen syncs with Petlog; the third row turning premium shows the sync
		// has finished.
		waitFor(() -> new CustomSqlHelper(alert).getAllPetLogDogs().get(2).isPremium());
		assertTrue(alert.getSharedPreferences("MyCat", 0).getBoolean("premium", false));
		List<PetLogCat> cats = new CustomSqlHelper(alert).getAllPetLogDogs();
		// The unpaid chips stay at 0, so premium is set per cat from each answer.
		assertEquals(0, cats.get(0).getPremiumInt());
		assertEquals(0, cats.get(1).getPremiumInt());
		assertEquals(1, cats.get(2).getPremiumInt());
	}

	@Test
	public void refusedAlertKeepsTheFlagAndTheForm() {
		register(CHIP, "PL100001", 0);
		LostSendAlertActivity send = open(alertScreen(), R.id.petlog_send, LostSendAlertActivity.class);
		LostSendAlertContactActivity contact = open(send, R.id.petlog_lost_alert, LostSendAlertContactActivity.class);
		// Sent with no contact name typed.
		contact.findViewById(R.id.button_sendalert).performClick();
		// A ProgressDialog is also an AlertDialog, so it is excluded in order to wait for the
		// answer dialog itself.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please give a contact name", Shadows.shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the refusal the contact screen stays open, the cat is not marked lost and the
		// service holds no alert.
		assertFalse(contact.isFinishing());
		assertEquals(0, new CustomSqlHelper(contact).getAllPetLogDogs().get(0).getLostInt());
		assertEquals(0, PetlogService.INSTANCE.alerts().size());
	}

	private static LostRegisterActivity form() {
		// Each call builds a new path from MainActivity, so the form starts empty.
		return open(alertScreen(), R.id.petlog_register, LostRegisterActivity.class);
	}

	private static void fill(LostRegisterActivity form, String petlogId, String chip, String email, String phone) {
		((EditText) form.findViewById(R.id.lost_petlogid)).setText(petlogId);
		((EditText) form.findViewById(R.id.lost_chipnumber)).setText(chip);
		((EditText) form.findViewById(R.id.lost_email)).setText(email);
		((EditText) form.findViewById(R.id.lost_phone)).setText(phone);
		// The form's own checks run on this click, while Petlog's answers need waiting for.
		form.findViewById(R.id.button_function).performClick();
	}

	private static String error(Activity activity, int id) {
		// null means the field has no error, which tests check with assertNull.
		CharSequence error = ((EditText) activity.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}
}
