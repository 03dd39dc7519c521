/*
 * Lets the user create or edit a drug, whose only editable field is its name. onCreate adds a save
 * button, reads an optional drug id from the intent and has the presenter initialize; the drug
 * then arrives through setDrug, which fills the text field and title and, for a stored drug, adds
 * a delete button. save writes the typed name into the held Drug and asks the presenter to persist
 * it, and the completion callbacks return the action and id in the result intent.
 */
package com.lorrator.hbookmark;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calrabex.hiv.data.DataException;
import com.calrabex.hiv.model.Drug;
import com.calrabex.hiv.presenters.EditDrugPresenter;
import com.calrabex.hiv.presenters.InvalidInputException;
import com.calrabex.hiv.presenters.views.EditDrugView;
import com.calrabex.hiv.services.ServiceNotFoundException;
import com.calrabex.hiv.utils.AppUtils;

public class EditDrugActivity extends NavbarActivity implements EditDrugView {
	/**
	 * An absent or zero DATA_DRUGID opens the screen for a new drug.
	 */
	public static final String DATA_DRUGID = "drugId";
	public static final String DATA_ACTION = "action";
	public static final int ACTION_SAVE = 1;
	public static final int ACTION_DELETE = 2;
	private EditText mDescriptionEditText;
	public static final int REQUEST_CODE = 2;

	/**
	 * Assigned by setDrug and edited in place by save, so the presenter saves the same object.
	 */
	private Drug mDrug;
	private EditDrugPresenter mPresenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			mPresenter = EditDrugPresenter.create(this);

			setContentView(R.layout.edit_drug);
			mDescriptionEditText = (EditText) findViewById(R.id.drugDescription);

			getNavbar().addButton(R.drawable.tb_save, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					save();
				}
			});

			int drugId = getIntent().getIntExtra(DATA_DRUGID, 0);
			// A nonzero id loads an existing drug; otherwise the presenter initializes without an
			// id.
			if (drugId != 0) {
				mPresenter.initialize(drugId);
			} else {
				mPresenter.initialize();
			}
		} catch (ServiceNotFoundException e) {
			// Load failures only show a toast, and the activity stays open.
			AppUtils.displayShortToast(this, "ServiceNotFound: " + e.getMessage(), false);
		} catch (DataException e) {
			AppUtils.displayShortToast(this, R.string.error_loading_data, false);
		}
	}

	private void save() {
		// The text is copied as typed. Rejecting bad input is left to the presenter, which signals
		// it with InvalidInputException, also when no drug could be loaded.
		if (mDrug != null)
			mDrug.setName(mDescriptionEditText.getText().toString());

		try {
			mPresenter.save();
		} catch (InvalidInputException e) {
			AppUtils.displayShortToast(this, R.string.invalid_data, false);
		} catch (DataException e) {
			AppUtils.displayShortToast(this, R.string.error_saving_data, false);
		}
	}

	private void delete() {
		// Asks "delete?" with the drug name before deleting; the result comes back through
		// onDeleteComplete.
		AppUtils.showConfirm(this, getString(R.string.delete).concat("?"), mDrug.getName(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					mPresenter.delete();
				} catch (DataException e) {
					AppUtils.displayShortToast(EditDrugActivity.this, R.string.error_deleting, false);
				}
			}
		});
	}

	@Override
	public void setDrug(Drug drug) {
		mDrug = drug;

		// Only a drug with a nonzero id is stored, so only it can be deleted; the button is added
		// here because the id is known only after loading.
		if (mDrug.getId() != 0) {
			getNavbar().addButton(R.drawable.tb_delete, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete();
				}
			});
		}

		mDescriptionEditText.setText(mDrug.getName());
		// A drug with a null or empty name is titled as a new drug; otherwise its name becomes the
		// title.
		if (mDrug.getName() == null || mDrug.getName().length() == 0) {
			setNavbarTitle(getString(R.string.new_drug));
		} else {
			setNavbarTitle(mDrug.getName());
		}
	}

	@Override
	public void onSaveComplete() {
		// Returns the drug id and ACTION_SAVE in the launching intent so the caller can refresh or
		// select it.
		getIntent().putExtra(DATA_DRUGID, mDrug.getId());
		getIntent().putExtra(DATA_ACTION, ACTION_SAVE);
		setResult(RESULT_OK, getIntent());
		finish();
	}

	@Override
	public void onDeleteComplete() {
		getIntent().putExtra(DATA_ACTION, ACTION_DELETE);
		setResult(RESULT_OK, getIntent());
		finish();
	}

}
