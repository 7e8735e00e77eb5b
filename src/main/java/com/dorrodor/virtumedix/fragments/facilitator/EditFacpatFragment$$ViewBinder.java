/*
 * Connects each view field of an EditFacpatFragment to its view in the inflated layout, and clears
 * those fields again. bind looks up every id through ButterKnife's Finder, casts the view to the
 * field's declared type and stores it on the target. unbind sets the same fields back to null. The
 * two methods must name the same set of fields, so nothing bound outlives the view and nothing is
 * left unset. A field added to the fragment with @Bind needs a matching pair of lines in bind and
 * a null assignment in unbind.
 */
package com.dorrodor.virtumedix.fragments.facilitator;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

/**
 * The type parameter lets one binder serve EditFacpatFragment or any subclass of it, because bind
 * and unbind only touch fields that the base class declares.
 */
public class EditFacpatFragment$$ViewBinder<T extends com.dorrodor.virtumedix.fragments.facilitator.EditFacpatFragment> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; it only carries the found view from
        // findRequiredView to castView or to a plain View field.
        View view;
        // castView casts the found view to the type of the field it is assigned to, a TextView
        // here, and reports a mismatch using the same id and description.
        view = (View) finder.findRequiredView(source, R.id.tvSave, "field 'tvSave'");
        target.tvSave = finder.castView(view, R.id.tvSave, "field 'tvSave'");
        // Patient identity fields: the two name inputs, then the birth-date label, which the
        // fragment makes clickable to open a date picker.
        view = (View) finder.findRequiredView(source, R.id.etFirstName, "field 'etFirstName'");
        target.etFirstName = finder.castView(view, R.id.etFirstName, "field 'etFirstName'");
        view = (View) finder.findRequiredView(source, R.id.etLastName, "field 'etLastName'");
        target.etLastName = finder.castView(view, R.id.etLastName, "field 'etLastName'");
        view = (View) finder.findRequiredView(source, R.id.tvDateOfBirth, "field 'tvDateOfBirth'");
        target.tvDateOfBirth = finder.castView(view, R.id.tvDateOfBirth, "field 'tvDateOfBirth'");
        // Gender and height spinners; the fragment gives them adapters later in initSpinners, so
        // right after binding they hold no items.
        view = (View) finder.findRequiredView(source, R.id.spGender, "field 'spGender'");
        target.spGender = finder.castView(view, R.id.spGender, "field 'spGender'");
        view = (View) finder.findRequiredView(source, R.id.spFeet, "field 'spFeet'");
        target.spFeet = finder.castView(view, R.id.spFeet, "field 'spFeet'");
        view = (View) finder.findRequiredView(source, R.id.spInches, "field 'spInches'");
        target.spInches = finder.castView(view, R.id.spInches, "field 'spInches'");
        // Weight, phone and home-address inputs of the patient.
        view = (View) finder.findRequiredView(source, R.id.etWeight, "field 'etWeight'");
        target.etWeight = finder.castView(view, R.id.etWeight, "field 'etWeight'");
        view = (View) finder.findRequiredView(source, R.id.etPhoneNumber, "field 'etPhoneNumber'");
        target.etPhoneNumber = finder.castView(view, R.id.etPhoneNumber, "field 'etPhoneNumber'");
        view = (View) finder.findRequiredView(source, R.id.etAddress1, "field 'etAddress1'");
        target.etAddress1 = finder.castView(view, R.id.etAddress1, "field 'etAddress1'");
        view = (View) finder.findRequiredView(source, R.id.etAddress2, "field 'etAddress2'");
        target.etAddress2 = finder.castView(view, R.id.etAddress2, "field 'etAddress2'");
        view = (View) finder.findRequiredView(source, R.id.etCity, "field 'etCity'");
        target.etCity = finder.castView(view, R.id.etCity, "field 'etCity'");
        // spState is the state spinner read on submit outside videodoc flavors; in those flavors
        // the fragment reads etPatientCounty instead.
        view = (View) finder.findRequiredView(source, R.id.spState, "field 'spState'");
        target.spState = finder.castView(view, R.id.spState, "field 'spState'");
        view = (View) finder.findRequiredView(source, R.id.etZipCode, "field 'etZipCode'");
        target.etZipCode = finder.castView(view, R.id.etZipCode, "field 'etZipCode'");
        // Facility, insurance group and member IDs, plus groupLabelText, which the fragment shows
        // in place of etGroupId for VHI flavors.
        view = (View) finder.findRequiredView(source, R.id.etFacility, "field 'etFacility'");
        target.etFacility = finder.castView(view, R.id.etFacility, "field 'etFacility'");
        view = (View) finder.findRequiredView(source, R.id.etGroupId, "field 'etGroupId'");
        target.etGroupId = finder.castView(view, R.id.etGroupId, "field 'etGroupId'");
        view = (View) finder.findRequiredView(source, R.id.etMemberId, "field 'etMemberId'");
        target.etMemberId = finder.castView(view, R.id.etMemberId, "field 'etMemberId'");
        view = (View) finder.findRequiredView(source, R.id.group_label_text, "field 'groupLabelText'");
        target.groupLabelText = finder.castView(view, R.id.group_label_text, "field 'groupLabelText'");
        // tilSecondaryPhone is bound as a TextInputLayout wrapper, not an EditText; the fragment
        // only changes its visibility.
        view = (View) finder.findRequiredView(source, R.id.tilSecondaryPhone, "field 'tilSecondaryPhone'");
        target.tilSecondaryPhone = finder.castView(view, R.id.tilSecondaryPhone, "field 'tilSecondaryPhone'");
        // Primary-care contact fields, in the same order as the patient address fields above,
        // followed by phone, fax and email.
        view = (View) finder.findRequiredView(source, R.id.etPrimaryName, "field 'etPrimaryName'");
        target.etPrimaryName = finder.castView(view, R.id.etPrimaryName, "field 'etPrimaryName'");
        view = (View) finder.findRequiredView(source, R.id.etPrimaryAddress1, "field 'etPrimaryAddress1'");
        target.etPrimaryAddress1 = finder.castView(view, R.id.etPrimaryAddress1, "field 'etPrimaryAddress1'");
        view = (View) finder.findRequiredView(source, R.id.etPrimaryAddress2, "field 'etPrimaryAddress2'");
        target.etPrimaryAddress2 = finder.castView(view, R.id.etPrimaryAddress2, "field 'etPrimaryAddress2'");
        view = (View) finder.findRequiredView(source, R.id.etPrimaryCity, "field 'etPrimaryCity'");
        target.etPrimaryCity = finder.castView(view, R.id.etPrimaryCity, "field 'etPrimaryCity'");
        view = (View) finder.findRequiredView(source, R.id.spPrimaryState, "field 'spPrimaryState'");
        target.spPrimaryState = finder.castView(view, R.id.spPrimaryState, "field 'spPrimaryState'");
        view = (View) finder.findRequiredView(source, R.id.etPrimaryZipCode, "field 'etPrimaryZipCode'");
        target.etPrimaryZipCode = finder.castView(view, R.id.etPrimaryZipCode, "field 'etPrimaryZipCode'");
        view = (View) finder.findRequiredView(source, R.id.etPrimaryPhone, "field 'etPrimaryPhone'");
        target.etPrimaryPhone = finder.castView(view, R.id.etPrimaryPhone, "field 'etPrimaryPhone'");
        view = (View) finder.findRequiredView(source, R.id.etPrimaryFax, "field 'etPrimaryFax'");
        target.etPrimaryFax = finder.castView(view, R.id.etPrimaryFax, "field 'etPrimaryFax'");
        view = (View) finder.findRequiredView(source, R.id.etPrimaryEmail, "field 'etPrimaryEmail'");
        target.etPrimaryEmail = finder.castView(view, R.id.etPrimaryEmail, "field 'etPrimaryEmail'");
        // Pharmacy contact fields, mirroring the primary-care block one for one.
        view = (View) finder.findRequiredView(source, R.id.etPharmacyName, "field 'etPharmacyName'");
        target.etPharmacyName = finder.castView(view, R.id.etPharmacyName, "field 'etPharmacyName'");
        view = (View) finder.findRequiredView(source, R.id.etPharmacyAddress1, "field 'etPharmacyAddress1'");
        target.etPharmacyAddress1 = finder.castView(view, R.id.etPharmacyAddress1, "field 'etPharmacyAddress1'");
        view = (View) finder.findRequiredView(source, R.id.etPharmacyAddress2, "field 'etPharmacyAddress2'");
        target.etPharmacyAddress2 = finder.castView(view, R.id.etPharmacyAddress2, "field 'etPharmacyAddress2'");
        view = (View) finder.findRequiredView(source, R.id.etPharmacyCity, "field 'etPharmacyCity'");
        target.etPharmacyCity = finder.castView(view, R.id.etPharmacyCity, "field 'etPharmacyCity'");
        view = (View) finder.findRequiredView(source, R.id.spPharmacyState, "field 'spPharmacyState'");
        target.spPharmacyState = finder.castView(view, R.id.spPharmacyState, "field 'spPharmacyState'");
        view = (View) finder.findRequiredView(source, R.id.etPharmacyZipCode, "field 'etPharmacyZipCode'");
        target.etPharmacyZipCode = finder.castView(view, R.id.etPharmacyZipCode, "field 'etPharmacyZipCode'");
        view = (View) finder.findRequiredView(source, R.id.etPharmacyPhone, "field 'etPharmacyPhone'");
        target.etPharmacyPhone = finder.castView(view, R.id.etPharmacyPhone, "field 'etPharmacyPhone'");
        view = (View) finder.findRequiredView(source, R.id.etPharmacyFax, "field 'etPharmacyFax'");
        target.etPharmacyFax = finder.castView(view, R.id.etPharmacyFax, "field 'etPharmacyFax'");
        view = (View) finder.findRequiredView(source, R.id.etPharmacyEmail, "field 'etPharmacyEmail'");
        target.etPharmacyEmail = finder.castView(view, R.id.etPharmacyEmail, "field 'etPharmacyEmail'");
        // Phone country-code spinners come in pairs with a plain View. Each plain View is stored
        // without castView because its field is typed as View, and the fragment shows or hides
        // each pair together.
        view = (View) finder.findRequiredView(source, R.id.spCountryCode, "field 'spCountryCode'");
        target.spCountryCode = finder.castView(view, R.id.spCountryCode, "field 'spCountryCode'");
        view = (View) finder.findRequiredView(source, R.id.vCountryCode, "field 'vCountryCode'");
        target.vCountryCode = view;
        view = (View) finder.findRequiredView(source, R.id.spPrimaryCountryCode, "field 'spPrimaryCountryCode'");
        target.spPrimaryCountryCode = finder.castView(view, R.id.spPrimaryCountryCode, "field 'spPrimaryCountryCode'");
        view = (View) finder.findRequiredView(source, R.id.vPrimaryCountryCode, "field 'vPrimaryCountryCode'");
        target.vPrimaryCountryCode = view;
        view = (View) finder.findRequiredView(source, R.id.spPharmacyCountryCode, "field 'spPharmacyCountryCode'");
        target.spPharmacyCountryCode = finder.castView(view, R.id.spPharmacyCountryCode, "field 'spPharmacyCountryCode'");
        view = (View) finder.findRequiredView(source, R.id.vPharmacyCountryCode, "field 'vPharmacyCountryCode'");
        target.vPharmacyCountryCode = view;
        view = (View) finder.findRequiredView(source, R.id.spPrimaryFaxCountryCode, "field 'spPrimaryFaxCountryCode'");
        target.spPrimaryFaxCountryCode = finder.castView(view, R.id.spPrimaryFaxCountryCode, "field 'spPrimaryFaxCountryCode'");
        view = (View) finder.findRequiredView(source, R.id.vPrimaryFaxCountryCode, "field 'vPrimaryFaxCountryCode'");
        target.vPrimaryFaxCountryCode = view;
        view = (View) finder.findRequiredView(source, R.id.spPharmacyFaxCountryCode, "field 'spPharmacyFaxCountryCode'");
        target.spPharmacyFaxCountryCode = finder.castView(view, R.id.spPharmacyFaxCountryCode, "field 'spPharmacyFaxCountryCode'");
        view = (View) finder.findRequiredView(source, R.id.vPharmacyFaxCountryCode, "field 'vPharmacyFaxCountryCode'");
        target.vPharmacyFaxCountryCode = view;
        // Country pickers for the three addresses, each made of a spinner, a TextView and a View
        // that setInternationalMode shows or hides as a group.
        view = (View) finder.findRequiredView(source, R.id.spCountry, "field 'spCountry'");
        target.spCountry = finder.castView(view, R.id.spCountry, "field 'spCountry'");
        view = (View) finder.findRequiredView(source, R.id.tvCountry, "field 'tvCountry'");
        target.tvCountry = finder.castView(view, R.id.tvCountry, "field 'tvCountry'");
        view = (View) finder.findRequiredView(source, R.id.vCountry, "field 'vCountry'");
        target.vCountry = view;
        view = (View) finder.findRequiredView(source, R.id.spPatientCountry, "field 'spPatientCountry'");
        target.spPatientCountry = finder.castView(view, R.id.spPatientCountry, "field 'spPatientCountry'");
        view = (View) finder.findRequiredView(source, R.id.tvPatientCountry, "field 'tvPatientCountry'");
        target.tvPatientCountry = finder.castView(view, R.id.tvPatientCountry, "field 'tvPatientCountry'");
        view = (View) finder.findRequiredView(source, R.id.vPatientCountry, "field 'vPatientCountry'");
        target.vPatientCountry = view;
        view = (View) finder.findRequiredView(source, R.id.spPharmacyCountry, "field 'spPharmacyCountry'");
        target.spPharmacyCountry = finder.castView(view, R.id.spPharmacyCountry, "field 'spPharmacyCountry'");
        view = (View) finder.findRequiredView(source, R.id.tvPharmacyCountry, "field 'tvPharmacyCountry'");
        target.tvPharmacyCountry = finder.castView(view, R.id.tvPharmacyCountry, "field 'tvPharmacyCountry'");
        view = (View) finder.findRequiredView(source, R.id.vPharmacyCountry, "field 'vPharmacyCountry'");
        target.vPharmacyCountry = view;
        // Two sets of three layouts that setInternationalMode shows alternately: the ll*County set
        // outside international mode, the llet* set inside it.
        view = (View) finder.findRequiredView(source, R.id.llCounty, "field 'llCounty'");
        target.llCounty = finder.castView(view, R.id.llCounty, "field 'llCounty'");
        view = (View) finder.findRequiredView(source, R.id.llPatientCounty, "field 'llPatientCounty'");
        target.llPatientCounty = finder.castView(view, R.id.llPatientCounty, "field 'llPatientCounty'");
        view = (View) finder.findRequiredView(source, R.id.llPharmacyCounty, "field 'llPharmacyCounty'");
        target.llPharmacyCounty = finder.castView(view, R.id.llPharmacyCounty, "field 'llPharmacyCounty'");
        view = (View) finder.findRequiredView(source, R.id.lletCounty, "field 'lletCounty'");
        target.lletCounty = finder.castView(view, R.id.lletCounty, "field 'lletCounty'");
        view = (View) finder.findRequiredView(source, R.id.lletPatientCounty, "field 'lletPatientCounty'");
        target.lletPatientCounty = finder.castView(view, R.id.lletPatientCounty, "field 'lletPatientCounty'");
        // lletPCounty is the third layout of the set toggled together with lletCounty and
        // lletPatientCounty.
        view = (View) finder.findRequiredView(source, R.id.lletPCounty, "field 'lletPCounty'");
        target.lletPCounty = finder.castView(view, R.id.lletPCounty, "field 'lletPCounty'");
        view = (View) finder.findRequiredView(source, R.id.etPatientCounty, "field 'etPatientCounty'");
        target.etPatientCounty = finder.castView(view, R.id.etPatientCounty, "field 'etPatientCounty'");
        view = (View) finder.findRequiredView(source, R.id.etCounty, "field 'etCounty'");
        target.etCounty = finder.castView(view, R.id.etCounty, "field 'etCounty'");
        // The layout id here is etPharmacyCounty while the field is etPCounty; the description
        // string names the field, so an error message would say etPCounty.
        view = (View) finder.findRequiredView(source, R.id.etPharmacyCounty, "field 'etPCounty'");
        target.etPCounty = finder.castView(view, R.id.etPharmacyCounty, "field 'etPCounty'");
        // Expand and collapse icons plus the two sections they toggle; onClick swaps each icon
        // pair's visibility when its section opens or closes.
        view = (View) finder.findRequiredView(source, R.id.ivExpandPcp, "field 'ivExpandPcp'");
        target.ivExpandPcp = finder.castView(view, R.id.ivExpandPcp, "field 'ivExpandPcp'");
        view = (View) finder.findRequiredView(source, R.id.ivExpandPharmacy, "field 'ivExpandPharmacy'");
        target.ivExpandPharmacy = finder.castView(view, R.id.ivExpandPharmacy, "field 'ivExpandPharmacy'");
        view = (View) finder.findRequiredView(source, R.id.ivCollapsePcp, "field 'ivCollapsePcp'");
        target.ivCollapsePcp = finder.castView(view, R.id.ivCollapsePcp, "field 'ivCollapsePcp'");
        view = (View) finder.findRequiredView(source, R.id.ivCollapsePharmacy, "field 'ivCollapsePharmacy'");
        target.ivCollapsePharmacy = finder.castView(view, R.id.ivCollapsePharmacy, "field 'ivCollapsePharmacy'");
        view = (View) finder.findRequiredView(source, R.id.llPcp, "field 'llPcp'");
        target.llPcp = finder.castView(view, R.id.llPcp, "field 'llPcp'");
        view = (View) finder.findRequiredView(source, R.id.llPharmacy, "field 'llPharmacy'");
        target.llPharmacy = finder.castView(view, R.id.llPharmacy, "field 'llPharmacy'");
    }

    @Override
    public void unbind(T target) {
        target.tvSave = null;
        target.etFirstName = null;
        target.etLastName = null;
        target.tvDateOfBirth = null;
        target.spGender = null;
        target.spFeet = null;
        target.spInches = null;
        target.etWeight = null;
        target.etPhoneNumber = null;
        target.etAddress1 = null;
        target.etAddress2 = null;
        target.etCity = null;
        target.spState = null;
        target.etZipCode = null;
        target.etFacility = null;
        target.etGroupId = null;
        target.etMemberId = null;
        target.groupLabelText = null;
        target.tilSecondaryPhone = null;
        target.etPrimaryName = null;
        target.etPrimaryAddress1 = null;
        target.etPrimaryAddress2 = null;
        target.etPrimaryCity = null;
        target.spPrimaryState = null;
        target.etPrimaryZipCode = null;
        target.etPrimaryPhone = null;
        target.etPrimaryFax = null;
        target.etPrimaryEmail = null;
        target.etPharmacyName = null;
        target.etPharmacyAddress1 = null;
        target.etPharmacyAddress2 = null;
        target.etPharmacyCity = null;
        target.spPharmacyState = null;
        target.etPharmacyZipCode = null;
        target.etPharmacyPhone = null;
        target.etPharmacyFax = null;
        target.etPharmacyEmail = null;
        target.spCountryCode = null;
        // Plain View fields are cleared exactly like the typed ones.
        target.vCountryCode = null;
        target.spPrimaryCountryCode = null;
        target.vPrimaryCountryCode = null;
        target.spPharmacyCountryCode = null;
        target.vPharmacyCountryCode = null;
        target.spPrimaryFaxCountryCode = null;
        target.vPrimaryFaxCountryCode = null;
        target.spPharmacyFaxCountryCode = null;
        target.vPharmacyFaxCountryCode = null;
        target.spCountry = null;
        target.tvCountry = null;
        target.vCountry = null;
        target.spPatientCountry = null;
        target.tvPatientCountry = null;
        target.vPatientCountry = null;
        target.spPharmacyCountry = null;
        target.tvPharmacyCountry = null;
        target.vPharmacyCountry = null;
        // County layouts and text inputs; etPCounty is the field that bind filled from the
        // etPharmacyCounty id.
        target.llCounty = null;
        target.llPatientCounty = null;
        target.llPharmacyCounty = null;
        target.lletCounty = null;
        target.lletPatientCounty = null;
        target.lletPCounty = null;
        target.etPatientCounty = null;
        target.etCounty = null;
        target.etPCounty = null;
        // Expand and collapse references come last, matching the end of bind.
        target.ivExpandPcp = null;
        target.ivExpandPharmacy = null;
        target.ivCollapsePcp = null;
        target.ivCollapsePharmacy = null;
        target.llPcp = null;
        target.llPharmacy = null;
    }
}
