/*
 * Checks the drug picker reached from the dosage editor: its two sections, adding a custom drug
 * that then goes into a new dosage, and renaming or deleting a custom drug from its row. Custom
 * drugs are stored either directly through the data layer or through the drug editor. The picker's
 * list items are section titles as strings and drugs as Drug objects. The therapy tab and dosage
 * editor helpers come from TherapyTest.
 */
package com.lorrator.hbookmark;

import static com.lorrator.hbookmark.TherapyTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrabex.hiv.data.HivDataLayer;
import com.calrabex.hiv.model.Drug;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DrugsTest extends AppTestSupport {

	/**
	 * Stores a drug with only a name and returns its new id. The data layer is closed even when
	 * the save assertion fails.
	 */
	static int addCustomDrug(String name) throws Exception {
		HivDataLayer dl = dataLayer();
		try {
			Drug drug = new Drug();
			drug.setName(name);
			assertTrue(dl.saveDrug(drug));
			return dl.getLastInsertId();
		} finally {
			dl.close();
		}
	}

	static DrugsActivity drugsPicker() {
		return Robolectric.buildActivity(DrugsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DrugsActivity.class)).setup().get();
	}

	/**
	 * Builds a fresh row view at position and reads its title text.
	 */
	static String drugRowText(DrugsActivity picker, int position) {
		ListView list = (ListView) picker.findViewById(R.id.drugs);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void drugPickerListsBothSectionsAndReturnsTheTap() throws Exception {
		addCustomDrug("Vitamin D");
		TherapyActivity tab = therapyTab();
		tab.findViewById(R.id.newDosageButton).performClick();
		EditDosageActivity editor = next(tab, EditDosageActivity.class);
		editorRow(editor, "DRUG");
		DrugsActivity picker = next(editor, DrugsActivity.class);

		ListView list = (ListView) picker.findViewById(R.id.drugs);
		// One custom drug gives 8 rows: the Other drugs title, the custom drug, the Antiretroviral
		// drugs title and five bundled drugs.
		assertEquals(8, list.getCount());
		assertEquals("Other drugs", list.getItemAtPosition(0));
		assertEquals("Vitamin D", drugRowText(picker, 1));
		assertEquals("Antiretroviral drugs", list.getItemAtPosition(2));
		assertEquals("Atazanavir 300", drugRowText(picker, 3));
		// Picks the second bundled drug; the editor's drug row, at position 1, must then show its
		// name.
		click(list, 4);
		back(picker, editor);

		ListView editorList = (ListView) editor.findViewById(R.id.editorList);
		TextView drug = (TextView) editorList.getAdapter().getView(1, null, editorList).findViewById(android.R.id.text2);
		assertEquals(((Drug) list.getItemAtPosition(4)).getName(), drug.getText().toString());
	}

	@Test
	public void customDrugIsAddedAndUsedInADosage() throws Exception {
		TherapyActivity tab = therapyTab();
		tab.findViewById(R.id.newDosageButton).performClick();
		EditDosageActivity editor = next(tab, EditDosageActivity.class);
		editorRow(editor, "DRUG");
		DrugsActivity picker = next(editor, DrugsActivity.class);
		navbarButton(picker, R.drawable.tb_add).performClick();
		EditDrugActivity drugEditor = next(picker, EditDrugActivity.class);

		// Saving with an empty name is refused and leaves the editor open for the next attempt.
		navbarButton(drugEditor, R.drawable.tb_save).performClick();
		assertEquals(drugEditor.getString(R.string.invalid_data), lastToast());
		((EditText) drugEditor.findViewById(R.id.drugDescription)).setText("Vitamin D");
		navbarButton(drugEditor, R.drawable.tb_save).performClick();
		back(drugEditor, picker);

		ListView list = (ListView) picker.findViewById(R.id.drugs);
		Drug custom = (Drug) list.getItemAtPosition(1);
		assertEquals("Vitamin D", custom.getName());
		// The test expects custom drug ids above 1000000.
		assertTrue(custom.getId() > 1000000);
		click(list, 1);
		back(picker, editor);
		// Once the dosage is completed, both its stored drugId and the therapy list's title must
		// point at the custom drug.
		completeDosage(tab, editor);

		assertEquals(custom.getId(), dosages()[0].getDrugId());
		ListView dosages = (ListView) tab.findViewById(R.id.dosagesList);
		assertEquals("Vitamin D", ((TextView) dosages.getAdapter().getView(0, null, dosages).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void customDrugRowOpensItsEditorToRenameOrDelete() throws Exception {
		// Drug id 999 does not exist, so loading fails with a toast and the empty form cannot be
		// saved.
		EditDrugActivity missing = Robolectric.buildActivity(EditDrugActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditDrugActivity.class)
				.putExtra("drugId", 999)).setup().get();
		assertEquals(missing.getString(R.string.error_loading_data), lastToast());
		navbarButton(missing, R.drawable.tb_save).performClick();
		assertEquals(missing.getString(R.string.invalid_data), lastToast());

		int id = addCustomDrug("Vitamin D");
		DrugsActivity picker = drugsPicker();
		ListView list = (ListView) picker.findViewById(R.id.drugs);
		// The row's edit button, not a tap on the row, opens the editor for result with the drug's
		// id.
		list.getAdapter().getView(1, null, list).findViewById(R.id.editButton).performClick();
		ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(EditDrugActivity.REQUEST_CODE, started.requestCode);
		assertEquals(id, started.intent.getIntExtra("drugId", 0));
		EditDrugActivity drugEditor = Robolectric.buildActivity(EditDrugActivity.class, started.intent).setup().get();
		EditText name = (EditText) drugEditor.findViewById(R.id.drugDescription);
		assertEquals("Vitamin D", name.getText().toString());
		name.setText("Vitamin D3");
		navbarButton(drugEditor, R.drawable.tb_save).performClick();
		back(drugEditor, picker);
		assertEquals("Vitamin D3", drugRowText(picker, 1));

		list.getAdapter().getView(1, null, list).findViewById(R.id.editButton).performClick();
		drugEditor = Robolectric.buildActivity(EditDrugActivity.class,
				shadowOf(picker).getNextStartedActivityForResult().intent).setup().get();
		// A confirmed delete removes the row but keeps the Other drugs title: 8 - 1 = 7 rows, with
		// the Antiretroviral title moving up to position 1.
		navbarButton(drugEditor, R.drawable.tb_delete).performClick();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		back(drugEditor, picker);
		assertEquals(7, list.getCount());
		assertEquals("Antiretroviral drugs", list.getItemAtPosition(1));
	}
}
