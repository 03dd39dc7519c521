/*
 * Lets the user create or edit one dosage of a therapy through a grouped list of property editors.
 * onCreate builds the editors, reads the therapy id and an optional dosage id from the launching
 * intent, and has the presenter initialize. The dosage to edit comes back through the
 * EditDosageView callback setDosage, which copies its fields into the editors. save copies the
 * edited values back into that same Dosage object and asks the presenter to persist it.
 * onSaveComplete and onDeleteComplete post a DOSAGES_CHANGED task, record the outcome in the
 * launching intent and return it as the activity result.
 */
package com.lorrator.hbookmark;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calrabex.hiv.concurrency.NotificationCenter;
import com.calrabex.hiv.concurrency.Tasks;
import com.calrabex.hiv.controllers.PropertiesEditorController;
import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.model.Dosage;
import com.calrabex.hiv.model.Drug;
import com.calrabex.hiv.model.Quantity;
import com.calrabex.hiv.model.Timings;
import com.calrabex.hiv.presenters.EditDosagePresenter;
import com.calrabex.hiv.presenters.InvalidInputException;
import com.calrabex.hiv.presenters.views.EditDosageView;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.AppUtils;
import com.calrabex.hiv.views.editors.BooleanPropertyEditor;
import com.calrabex.hiv.views.editors.DatePropertyEditor;
import com.calrabex.hiv.views.editors.DrugPropertyEditor;
import com.calrabex.hiv.views.editors.PropertyEditor;
import com.calrabex.hiv.views.editors.QuantityPropertyEditor;
import com.calrabex.hiv.views.editors.TimingsPropertyEditor;

public class EditDosageActivity extends NavbarActivity implements EditDosageView, PropertyEditor.OnValueChangedListener {
	/**
	 * ACTION_SAVE and ACTION_DELETE are stored under DATA_ACTION in the result intent, so the
	 * caller can tell which operation finished.
	 */
	public static final int ACTION_SAVE = 1;
	public static final int ACTION_DELETE = 2;
	/**
	 * DATA_THERAPYID must be nonzero; a DATA_DOSAGEID that is absent or 0 means a new dosage is
	 * created.
	 */
	public static final String DATA_THERAPYID = "therapyId";
	public static final String DATA_DOSAGEID = "dosageId";
	public static final String DATA_ACTION = "action";

	/**
	 * Set only by setDosage and changed in place by save, so the presenter and this activity work
	 * on the same object.
	 */
	private Dosage mDosage;
	private PropertiesEditorController mEditorController;
	private ListView mEditorList;
	/**
	 * Kept apart from the controller so that onActivityResult can forward results to the drug
	 * editor.
	 */
	private DrugPropertyEditor mDrugPropertyEditor;

	public static final int REQUEST_CODE = 3;

	/**
	 * Keys that identify each editor inside mEditorController; save, bindDosageToEditor and
	 * onValueChanged all look values up by these.
	 */
	private static final String PROPERTY_DRUG = "DRUG";
	private static final String PROPERTY_AVAILABLE_QUANTITY = "AVAILABLE_QUANTITY";
	private static final String PROPERTY_LOW_QUANTITY_WARNING = "LOW_QUANTITY_WARNING";
	private static final String PROPERTY_MINIMUM_QUANTITY = "MINIMUM_QUANTITY";
	private static final String PROPERTY_DOSAGE_BEGIN = "DOSAGE_BEGIN";
	private static final String PROPERTY_DOSAGE = "DOSAGE";
	private static final String PROPERTY_TIME = "TIME";
	private static final String PROPERTY_NOTIFY = "NOTIFY";
	private EditDosagePresenter mPresenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mPresenter = EditDosagePresenter.create(this);
			setContentView(R.layout.edit_dosage);
			mEditorList = (ListView) findViewById(R.id.editorList);
			// Must run before the presenter is initialized, because setDosage writes into
			// mEditorController and would fail if it were still null.
			initializeEditor();

			// A missing extra reads as 0 and is rejected; the generic catch below shows the
			// message as a toast, and the activity stays open without data.
			int therapyId = getIntent().getIntExtra(DATA_THERAPYID, 0);
			if (therapyId == 0) {
				throw new Exception("TherapyId cannot be null");
			}
			setNavbarTitle(R.string.therapy);

			int dosageId = getIntent().getIntExtra(DATA_DOSAGEID, 0);
			// An existing dosage also gets a delete button; a new one only gets save.
			if (dosageId != 0) {
				mPresenter.initialize(therapyId, dosageId);
				getNavbar().addButton(R.drawable.tb_delete, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delete();
					}
				});
			} else {
				mPresenter.initialize(therapyId);
			}

			getNavbar().addButton(R.drawable.tb_save, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					save();
				}
			});
		} catch (ServiceNotFoundException e) {
			// Load failures only show a toast; the activity is not finished.
			AppUtils.displayShortToast(this, "ServiceNotFound: " + e.getMessage(), false);
		} catch (DataException e) {
			AppUtils.displayShortToast(this, "Error loading dosage", false);
		} catch (Exception e) {
			AppUtils.displayShortToast(this, e.getMessage(), false);
			e.printStackTrace();
		}
	}

	private void initializeEditor() {
		mEditorController = new PropertiesEditorController(this);
		mEditorController.setListener(this);

		// Created with no value; bindDosageToEditor fills in the drug once the dosage arrives.
		mDrugPropertyEditor = new DrugPropertyEditor(this, PROPERTY_DRUG, getString(R.string.drug), null);
		// The first argument is a section title, so editors that share a title are grouped under
		// one heading in the list.
		mEditorController.addEditor(getString(R.string.drug), mDrugPropertyEditor);

		// Drug informations
		mEditorController.addEditor(getString(R.string.drug_informations), new QuantityPropertyEditor(this, PROPERTY_AVAILABLE_QUANTITY, getString(R.string.available_quantity), null, false));
		mEditorController.addEditor(getString(R.string.drug_informations), new BooleanPropertyEditor(this, PROPERTY_LOW_QUANTITY_WARNING, getString(R.string.low_quantity_warning), false));
		mEditorController.addEditor(getString(R.string.drug_informations), new QuantityPropertyEditor(this, PROPERTY_MINIMUM_QUANTITY, getString(R.string.minimum_quantity), null, true));

		// Dosage
		mEditorController.addEditor(getString(R.string.dosage), new DatePropertyEditor(this, PROPERTY_DOSAGE_BEGIN, getString(R.string.begin), getString(R.string.select)));

		// Daily dosage
		mEditorController.addEditor(getString(R.string.daily_frequency), new QuantityPropertyEditor(this, PROPERTY_DOSAGE, getString(R.string.dosage), null, true));
		mEditorController.addEditor(getString(R.string.daily_frequency), new TimingsPropertyEditor(this, PROPERTY_TIME, getString(R.string.time), null));
		mEditorController.addEditor(getString(R.string.daily_frequency), new BooleanPropertyEditor(this, PROPERTY_NOTIFY, getString(R.string.notify), true));

		// Called after every editor has been added, so that all of them appear in the list.
		mEditorController.fillListView(mEditorList);
	}

	/**
	 * Confirms using the drug's name, then lets the presenter delete; success is reported through
	 * onDeleteComplete.
	 */
	private void delete() {
		AppUtils.showConfirm(this, mDosage.getDrug().getName(), getString(R.string.delete), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					mPresenter.delete();
				} catch (DataException e) {
					AppUtils.displayShortToast(EditDosageActivity.this, R.string.error_deleting, false);
				}
			}
		});
	}

	/**
	 * Null editor values are skipped, so those fields keep their loaded values; start date and
	 * notify are copied even when null.
	 */
	private void save() {
		Drug drug = (Drug) mEditorController.getValue(PROPERTY_DRUG);
		if (drug != null) {
			mDosage.setDrugId(drug.getId());
		}

		// The available quantity also supplies the unit for the whole dosage; the minimum and
		// dosage quantities contribute only their numbers.
		Quantity quantity = (Quantity) mEditorController.getValue(PROPERTY_AVAILABLE_QUANTITY);
		if (quantity != null) {
			mDosage.setAvailableQuantity(quantity.getValue());
		}
		if (quantity != null) {
			mDosage.setUnit(quantity.getUnit());
		}

		Boolean lowQuantityWarning = (Boolean) mEditorController.getValue(PROPERTY_LOW_QUANTITY_WARNING);
		if (lowQuantityWarning != null) {
			mDosage.setAlarm(lowQuantityWarning);
		}

		quantity = (Quantity) mEditorController.getValue(PROPERTY_MINIMUM_QUANTITY);
		if (quantity != null) {
			mDosage.setMinimumQuantity(quantity.getValue());
		}

		mDosage.setStartDate((String) mEditorController.getValue(PROPERTY_DOSAGE_BEGIN));

		quantity = (Quantity) mEditorController.getValue(PROPERTY_DOSAGE);
		if (quantity != null) {
			mDosage.setDosageQuantity(quantity.getValue());
		}
		// Timings are stored as a string: they are written with toString here and read back with
		// Timings.parse in bindDosageToEditor.
		Timings timings = (Timings) mEditorController.getValue(PROPERTY_TIME);
		if (timings != null) {
			mDosage.setTimings(timings.toString());
		}

		mDosage.setNotify((Boolean) mEditorController.getValue(PROPERTY_NOTIFY));

		// The presenter does the validation; invalid input or a data error only shows a toast and
		// keeps the screen open for correction.
		try {
			mPresenter.save();
		} catch (InvalidInputException e) {
			AppUtils.displayShortToast(this, R.string.invalid_data, false);
		} catch (DataException e) {
			AppUtils.displayShortToast(this, R.string.error_saving_data, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded first so the drug editor can take a drug picked in another screen; the editor
		// is null if onCreate failed before initializeEditor.
		if (mDrugPropertyEditor != null) {
			mDrugPropertyEditor.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setDosage(Dosage dosage) {
		mDosage = dosage;
		bindDosageToEditor();
	}

	private void bindDosageToEditor() {
		mEditorController.setValue(PROPERTY_DRUG, mDosage.getDrug());
		mEditorController.setValue(PROPERTY_DOSAGE_BEGIN, mDosage.getStartDate());
		// The dosage has a single unit, so all three quantity editors are built with the same
		// unit.
		mEditorController.setValue(PROPERTY_AVAILABLE_QUANTITY, new Quantity(mDosage.getAvailableQuantity(), mDosage.getUnit()));
		mEditorController.setValue(PROPERTY_DOSAGE, new Quantity(mDosage.getDosageQuantity(), mDosage.getUnit()));
		mEditorController.setValue(PROPERTY_LOW_QUANTITY_WARNING, mDosage.isAlarm());
		mEditorController.setValue(PROPERTY_MINIMUM_QUANTITY, new Quantity(mDosage.getMinimumQuantity(), mDosage.getUnit()));
		mEditorController.setValue(PROPERTY_NOTIFY, mDosage.isNotify());
		mEditorController.setValue(PROPERTY_TIME, Timings.parse(mDosage.getTimings()));
	}

	@Override
	public void onSaveComplete() {
		// The launching intent is reused as the result, carrying the dosage id and ACTION_SAVE
		// back to the caller.
		NotificationCenter.instance().notifyTask(Tasks.DOSAGES_CHANGED, false);
		getIntent().putExtra(DATA_DOSAGEID, mDosage.getId());
		getIntent().putExtra(DATA_ACTION, ACTION_SAVE);
		setResult(RESULT_OK, getIntent());
		finish();
	}

	@Override
	public void onDeleteComplete() {
		NotificationCenter.instance().notifyTask(Tasks.DOSAGES_CHANGED, false);
		// No id is added here, only ACTION_DELETE.
		getIntent().putExtra(DATA_ACTION, ACTION_DELETE);
		setResult(RESULT_OK, getIntent());
		finish();
	}

	@Override
	public void onValueChanged(PropertyEditor<?> editor) {
		// Keeps all three quantities in one unit: when the available quantity changes, its unit is
		// copied onto the minimum and dosage quantities. An empty Quantity is created for either
		// one that has no value yet, so the new unit shows up there too.
		if (editor.getKey().equals(PROPERTY_AVAILABLE_QUANTITY)) {
			Quantity quantity = (Quantity) editor.getValue();
			Quantity minimumQuantity = (Quantity) mEditorController.getValue(PROPERTY_MINIMUM_QUANTITY);
			Quantity dosage = (Quantity) mEditorController.getValue(PROPERTY_DOSAGE);
			minimumQuantity = (minimumQuantity == null ? new Quantity() : minimumQuantity);
			dosage = (dosage == null ? new Quantity() : dosage);
			minimumQuantity.setUnit(quantity.getUnit());
			dosage.setUnit(quantity.getUnit());
			mEditorController.setValue(PROPERTY_MINIMUM_QUANTITY, minimumQuantity);
			mEditorController.setValue(PROPERTY_DOSAGE, dosage);
		}
	}

}
