/*
 * Wires the edit-patient screen's widgets into the fields of an EditPatientFragment through
 * ButterKnife's ViewBinder contract. bind looks up each widget by its resource id in whatever
 * source the Finder is given, casts it to the type of the matching field and stores it on the
 * target; unbind later sets each of those fields back to null. Calls must come in order: bind once
 * the layout holding all these ids exists, the fragment's fields used only between bind and
 * unbind, and unbind once the views are no longer wanted. The binder keeps no state of its own, so
 * one instance can serve any number of targets.
 */
package com.dorrodor.virtumedix.fragments.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

/**
 * The bound T extends EditPatientFragment lets this binder accept subclasses of the fragment as
 * well. Because it assigns the target's fields directly from another class, none of those fields
 * can be private. Renaming or retyping one of them in the fragment must be mirrored here, in both
 * bind and unbind.
 */
public class EditPatientFragment$$ViewBinder<T extends EditPatientFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Every statement follows one pattern: findRequiredView fetches the view with the given id
     * from source and, in ButterKnife, throws an IllegalStateException naming the quoted field
     * when no such view exists. castView then casts the view to the field's declared type,
     * inferred from the assignment, and throws if the widget in the layout is of another class.
     * The quoted "field '...'" text is used only to build those error messages. Statements run top
     * to bottom, so if one lookup fails, the fields assigned before it stay set and later ones are
     * left untouched.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // This first run covers tvSave and the patient's own name, gender, birth date, address,
        // phone and profile fields. Every id here must exist in the layout the source refers to,
        // since none of these lookups is optional.
        target.tvSave = finder.castView((View) finder.findRequiredView(source, R.id.tvSave, "field 'tvSave'"), R.id.tvSave, "field 'tvSave'");
        target.etFirstName = finder.castView((View) finder.findRequiredView(source, R.id.etFirstName, "field 'etFirstName'"), R.id.etFirstName, "field 'etFirstName'");
        target.etLastName = finder.castView((View) finder.findRequiredView(source, R.id.etLastName, "field 'etLastName'"), R.id.etLastName, "field 'etLastName'");
        target.spGender = finder.castView((View) finder.findRequiredView(source, R.id.spGender, "field 'spGender'"), R.id.spGender, "field 'spGender'");
        target.tvDateOfBirth = finder.castView((View) finder.findRequiredView(source, R.id.tvDateOfBirth, "field 'tvDateOfBirth'"), R.id.tvDateOfBirth, "field 'tvDateOfBirth'");
        target.etAddress1 = finder.castView((View) finder.findRequiredView(source, R.id.etAddress1, "field 'etAddress1'"), R.id.etAddress1, "field 'etAddress1'");
        target.etAddress2 = finder.castView((View) finder.findRequiredView(source, R.id.etAddress2, "field 'etAddress2'"), R.id.etAddress2, "field 'etAddress2'");
        target.etCity = finder.castView((View) finder.findRequiredView(source, R.id.etCity, "field 'etCity'"), R.id.etCity, "field 'etCity'");
        target.spState = finder.castView((View) finder.findRequiredView(source, R.id.spState, "field 'spState'"), R.id.spState, "field 'spState'");
        target.etZipCode = finder.castView((View) finder.findRequiredView(source, R.id.etZipCode, "field 'etZipCode'"), R.id.etZipCode, "field 'etZipCode'");
        target.etPhoneNumber = finder.castView((View) finder.findRequiredView(source, R.id.etPhoneNumber, "field 'etPhoneNumber'"), R.id.etPhoneNumber, "field 'etPhoneNumber'");
        target.etSecondaryPhone = finder.castView((View) finder.findRequiredView(source, R.id.etSecondaryPhone, "field 'etSecondaryPhone'"), R.id.etSecondaryPhone, "field 'etSecondaryPhone'");
        // ivProfileImage and ivEditProfileImage come from two distinct ids, so the layout must
        // hold both views for bind to succeed.
        target.ivProfileImage = finder.castView((View) finder.findRequiredView(source, R.id.ivProfileImage, "field 'ivProfileImage'"), R.id.ivProfileImage, "field 'ivProfileImage'");
        target.ivEditProfileImage = finder.castView((View) finder.findRequiredView(source, R.id.ivEditProfileImage, "field 'ivEditProfileImage'"), R.id.ivEditProfileImage, "field 'ivEditProfileImage'");
        target.etGroupId = finder.castView((View) finder.findRequiredView(source, R.id.etGroupId, "field 'etGroupId'"), R.id.etGroupId, "field 'etGroupId'");
        target.etMemberId = finder.castView((View) finder.findRequiredView(source, R.id.etMemberId, "field 'etMemberId'"), R.id.etMemberId, "field 'etMemberId'");
        target.spFeet = finder.castView((View) finder.findRequiredView(source, R.id.spFeet, "field 'spFeet'"), R.id.spFeet, "field 'spFeet'");
        target.spInches = finder.castView((View) finder.findRequiredView(source, R.id.spInches, "field 'spInches'"), R.id.spInches, "field 'spInches'");
        target.etWeight = finder.castView((View) finder.findRequiredView(source, R.id.etWeight, "field 'etWeight'"), R.id.etWeight, "field 'etWeight'");
        target.etProfession = finder.castView((View) finder.findRequiredView(source, R.id.etProfession, "field 'etProfession'"), R.id.etProfession, "field 'etProfession'");
        target.spAlcohol = finder.castView((View) finder.findRequiredView(source, R.id.spAlcohol, "field 'spAlcohol'"), R.id.spAlcohol, "field 'spAlcohol'");
        target.spSmokeCigarettes = finder.castView((View) finder.findRequiredView(source, R.id.spSmokeCigarettes, "field 'spSmokeCigarettes'"), R.id.spSmokeCigarettes, "field 'spSmokeCigarettes'");
        // From here to etPrimaryEmail the fields repeat the address-and-contact set with a Primary
        // prefix, and the next run repeats it again with a Pharmacy prefix. Each line stands
        // alone, so adding a field to one block does not require adding it to another.
        target.etPrimaryName = finder.castView((View) finder.findRequiredView(source, R.id.etPrimaryName, "field 'etPrimaryName'"), R.id.etPrimaryName, "field 'etPrimaryName'");
        target.etPrimaryAddress1 = finder.castView((View) finder.findRequiredView(source, R.id.etPrimaryAddress1, "field 'etPrimaryAddress1'"), R.id.etPrimaryAddress1, "field 'etPrimaryAddress1'");
        target.etPrimaryAddress2 = finder.castView((View) finder.findRequiredView(source, R.id.etPrimaryAddress2, "field 'etPrimaryAddress2'"), R.id.etPrimaryAddress2, "field 'etPrimaryAddress2'");
        target.etPrimaryCity = finder.castView((View) finder.findRequiredView(source, R.id.etPrimaryCity, "field 'etPrimaryCity'"), R.id.etPrimaryCity, "field 'etPrimaryCity'");
        target.spPrimaryState = finder.castView((View) finder.findRequiredView(source, R.id.spPrimaryState, "field 'spPrimaryState'"), R.id.spPrimaryState, "field 'spPrimaryState'");
        target.etPrimaryZipCode = finder.castView((View) finder.findRequiredView(source, R.id.etPrimaryZipCode, "field 'etPrimaryZipCode'"), R.id.etPrimaryZipCode, "field 'etPrimaryZipCode'");
        target.etPrimaryPhone = finder.castView((View) finder.findRequiredView(source, R.id.etPrimaryPhone, "field 'etPrimaryPhone'"), R.id.etPrimaryPhone, "field 'etPrimaryPhone'");
        target.etPrimaryFax = finder.castView((View) finder.findRequiredView(source, R.id.etPrimaryFax, "field 'etPrimaryFax'"), R.id.etPrimaryFax, "field 'etPrimaryFax'");
        target.etPrimaryEmail = finder.castView((View) finder.findRequiredView(source, R.id.etPrimaryEmail, "field 'etPrimaryEmail'"), R.id.etPrimaryEmail, "field 'etPrimaryEmail'");
        target.etPharmacyName = finder.castView((View) finder.findRequiredView(source, R.id.etPharmacyName, "field 'etPharmacyName'"), R.id.etPharmacyName, "field 'etPharmacyName'");
        target.etPharmacyAddress1 = finder.castView((View) finder.findRequiredView(source, R.id.etPharmacyAddress1, "field 'etPharmacyAddress1'"), R.id.etPharmacyAddress1, "field 'etPharmacyAddress1'");
        target.etPharmacyAddress2 = finder.castView((View) finder.findRequiredView(source, R.id.etPharmacyAddress2, "field 'etPharmacyAddress2'"), R.id.etPharmacyAddress2, "field 'etPharmacyAddress2'");
        target.etPharmacyCity = finder.castView((View) finder.findRequiredView(source, R.id.etPharmacyCity, "field 'etPharmacyCity'"), R.id.etPharmacyCity, "field 'etPharmacyCity'");
        target.spPharmacyState = finder.castView((View) finder.findRequiredView(source, R.id.spPharmacyState, "field 'spPharmacyState'"), R.id.spPharmacyState, "field 'spPharmacyState'");
        target.etPharmacyZipCode = finder.castView((View) finder.findRequiredView(source, R.id.etPharmacyZipCode, "field 'etPharmacyZipCode'"), R.id.etPharmacyZipCode, "field 'etPharmacyZipCode'");
        target.etPharmacyPhone = finder.castView((View) finder.findRequiredView(source, R.id.etPharmacyPhone, "field 'etPharmacyPhone'"), R.id.etPharmacyPhone, "field 'etPharmacyPhone'");
        target.etPharmacyFax = finder.castView((View) finder.findRequiredView(source, R.id.etPharmacyFax, "field 'etPharmacyFax'"), R.id.etPharmacyFax, "field 'etPharmacyFax'");
        target.etPharmacyEmail = finder.castView((View) finder.findRequiredView(source, R.id.etPharmacyEmail, "field 'etPharmacyEmail'"), R.id.etPharmacyEmail, "field 'etPharmacyEmail'");
        // Country-code lookups come in pairs. The spX field goes through castView, while the
        // matching vX field takes the raw result with only a cast to View.
        target.spCountryCode = finder.castView((View) finder.findRequiredView(source, R.id.spCountryCode, "field 'spCountryCode'"), R.id.spCountryCode, "field 'spCountryCode'");
        // Since the value is only cast to View, the field's type must be View or a supertype of
        // it. With that type, this line can fail only when the id is missing, never because of the
        // widget's class.
        target.vCountryCode = (View) finder.findRequiredView(source, R.id.vCountryCode, "field 'vCountryCode'");
        target.spSecondaryCountryCode = finder.castView((View) finder.findRequiredView(source, R.id.spSecondaryCountryCode, "field 'spSecondaryCountryCode'"), R.id.spSecondaryCountryCode, "field 'spSecondaryCountryCode'");
        target.vSecondaryCountryCode = (View) finder.findRequiredView(source, R.id.vSecondaryCountryCode, "field 'vSecondaryCountryCode'");
        target.spPrimaryCountryCode = finder.castView((View) finder.findRequiredView(source, R.id.spPrimaryCountryCode, "field 'spPrimaryCountryCode'"), R.id.spPrimaryCountryCode, "field 'spPrimaryCountryCode'");
        target.vPrimaryCountryCode = (View) finder.findRequiredView(source, R.id.vPrimaryCountryCode, "field 'vPrimaryCountryCode'");
        target.spPharmacyCountryCode = finder.castView((View) finder.findRequiredView(source, R.id.spPharmacyCountryCode, "field 'spPharmacyCountryCode'"), R.id.spPharmacyCountryCode, "field 'spPharmacyCountryCode'");
        target.vPharmacyCountryCode = (View) finder.findRequiredView(source, R.id.vPharmacyCountryCode, "field 'vPharmacyCountryCode'");
        target.spPrimaryFaxCountryCode = finder.castView((View) finder.findRequiredView(source, R.id.spPrimaryFaxCountryCode, "field 'spPrimaryFaxCountryCode'"), R.id.spPrimaryFaxCountryCode, "field 'spPrimaryFaxCountryCode'");
        target.vPrimaryFaxCountryCode = (View) finder.findRequiredView(source, R.id.vPrimaryFaxCountryCode, "field 'vPrimaryFaxCountryCode'");
        target.spPharmacyFaxCountryCode = finder.castView((View) finder.findRequiredView(source, R.id.spPharmacyFaxCountryCode, "field 'spPharmacyFaxCountryCode'"), R.id.spPharmacyFaxCountryCode, "field 'spPharmacyFaxCountryCode'");
        target.vPharmacyFaxCountryCode = (View) finder.findRequiredView(source, R.id.vPharmacyFaxCountryCode, "field 'vPharmacyFaxCountryCode'");
        // Country selection is bound as three triples with the same pattern: a sp field, a tv
        // field and a plain View field, for the Country, PatientCountry and PharmacyCountry names.
        // In each triple the ids match the field names.
        target.spCountry = finder.castView((View) finder.findRequiredView(source, R.id.spCountry, "field 'spCountry'"), R.id.spCountry, "field 'spCountry'");
        target.tvCountry = finder.castView((View) finder.findRequiredView(source, R.id.tvCountry, "field 'tvCountry'"), R.id.tvCountry, "field 'tvCountry'");
        target.vCountry = (View) finder.findRequiredView(source, R.id.vCountry, "field 'vCountry'");
        target.spPatientCountry = finder.castView((View) finder.findRequiredView(source, R.id.spPatientCountry, "field 'spPatientCountry'"), R.id.spPatientCountry, "field 'spPatientCountry'");
        target.tvPatientCountry = finder.castView((View) finder.findRequiredView(source, R.id.tvPatientCountry, "field 'tvPatientCountry'"), R.id.tvPatientCountry, "field 'tvPatientCountry'");
        target.vPatientCountry = (View) finder.findRequiredView(source, R.id.vPatientCountry, "field 'vPatientCountry'");
        target.spPharmacyCountry = finder.castView((View) finder.findRequiredView(source, R.id.spPharmacyCountry, "field 'spPharmacyCountry'"), R.id.spPharmacyCountry, "field 'spPharmacyCountry'");
        target.tvPharmacyCountry = finder.castView((View) finder.findRequiredView(source, R.id.tvPharmacyCountry, "field 'tvPharmacyCountry'"), R.id.tvPharmacyCountry, "field 'tvPharmacyCountry'");
        target.vPharmacyCountry = (View) finder.findRequiredView(source, R.id.vPharmacyCountry, "field 'vPharmacyCountry'");
        // County widgets come as three ll fields, three llet fields and three edit fields. Field
        // names and ids match throughout this group except for the last edit field.
        target.llCounty = finder.castView((View) finder.findRequiredView(source, R.id.llCounty, "field 'llCounty'"), R.id.llCounty, "field 'llCounty'");
        target.llPatientCounty = finder.castView((View) finder.findRequiredView(source, R.id.llPatientCounty, "field 'llPatientCounty'"), R.id.llPatientCounty, "field 'llPatientCounty'");
        target.llPharmacyCounty = finder.castView((View) finder.findRequiredView(source, R.id.llPharmacyCounty, "field 'llPharmacyCounty'"), R.id.llPharmacyCounty, "field 'llPharmacyCounty'");
        target.lletCounty = finder.castView((View) finder.findRequiredView(source, R.id.lletCounty, "field 'lletCounty'"), R.id.lletCounty, "field 'lletCounty'");
        target.lletPatientCounty = finder.castView((View) finder.findRequiredView(source, R.id.lletPatientCounty, "field 'lletPatientCounty'"), R.id.lletPatientCounty, "field 'lletPatientCounty'");
        target.lletPCounty = finder.castView((View) finder.findRequiredView(source, R.id.lletPCounty, "field 'lletPCounty'"), R.id.lletPCounty, "field 'lletPCounty'");
        target.etPatientCounty = finder.castView((View) finder.findRequiredView(source, R.id.etPatientCounty, "field 'etPatientCounty'"), R.id.etPatientCounty, "field 'etPatientCounty'");
        target.etCounty = finder.castView((View) finder.findRequiredView(source, R.id.etCounty, "field 'etCounty'"), R.id.etCounty, "field 'etCounty'");
        // The field etPCounty is filled from the id etPharmacyCounty, so the field name and the id
        // differ here. A search for either name alone finds only half of this link, and any error
        // message from this line quotes etPCounty.
        target.etPCounty = finder.castView((View) finder.findRequiredView(source, R.id.etPharmacyCounty, "field 'etPCounty'"), R.id.etPharmacyCounty, "field 'etPCounty'");
        // groupLabelText is bound from the snake_case id group_label_text, so this id also does
        // not spell out its field name.
        target.groupLabelText = finder.castView((View) finder.findRequiredView(source, R.id.group_label_text, "field 'groupLabelText'"), R.id.group_label_text, "field 'groupLabelText'");
        // The five tcv fields go through castView like the rest, so each widget must be an
        // instance of whatever class the fragment declares for that field. llHealthInfo is bound
        // right after them.
        target.tcvCurrentMedications = finder.castView((View) finder.findRequiredView(source, R.id.tcvCurrentMedications, "field 'tcvCurrentMedications'"), R.id.tcvCurrentMedications, "field 'tcvCurrentMedications'");
        target.tcvAllergies = finder.castView((View) finder.findRequiredView(source, R.id.tcvAllergies, "field 'tcvAllergies'"), R.id.tcvAllergies, "field 'tcvAllergies'");
        target.tcvMedicalConditions = finder.castView((View) finder.findRequiredView(source, R.id.tcvMedicalConditions, "field 'tcvMedicalConditions'"), R.id.tcvMedicalConditions, "field 'tcvMedicalConditions'");
        target.tcvPastSurgeries = finder.castView((View) finder.findRequiredView(source, R.id.tcvPastSurgeries, "field 'tcvPastSurgeries'"), R.id.tcvPastSurgeries, "field 'tcvPastSurgeries'");
        target.tcvFamilyHistory = finder.castView((View) finder.findRequiredView(source, R.id.tcvFamilyHistory, "field 'tcvFamilyHistory'"), R.id.tcvFamilyHistory, "field 'tcvFamilyHistory'");
        target.llHealthInfo = finder.castView((View) finder.findRequiredView(source, R.id.llHealthInfo, "field 'llHealthInfo'"), R.id.llHealthInfo, "field 'llHealthInfo'");
        // ivExpandPcp, ivExpandPharmacy, ivCollapsePcp and ivCollapsePharmacy are bound as four
        // separate fields, followed by the llPcp and llPharmacy fields. This binder only stores
        // them, and any behaviour linking them is left to the fragment.
        target.ivExpandPcp = finder.castView((View) finder.findRequiredView(source, R.id.ivExpandPcp, "field 'ivExpandPcp'"), R.id.ivExpandPcp, "field 'ivExpandPcp'");
        target.ivExpandPharmacy = finder.castView((View) finder.findRequiredView(source, R.id.ivExpandPharmacy, "field 'ivExpandPharmacy'"), R.id.ivExpandPharmacy, "field 'ivExpandPharmacy'");
        target.ivCollapsePcp = finder.castView((View) finder.findRequiredView(source, R.id.ivCollapsePcp, "field 'ivCollapsePcp'"), R.id.ivCollapsePcp, "field 'ivCollapsePcp'");
        target.ivCollapsePharmacy = finder.castView((View) finder.findRequiredView(source, R.id.ivCollapsePharmacy, "field 'ivCollapsePharmacy'"), R.id.ivCollapsePharmacy, "field 'ivCollapsePharmacy'");
        target.llPcp = finder.castView((View) finder.findRequiredView(source, R.id.llPcp, "field 'llPcp'"), R.id.llPcp, "field 'llPcp'");
        target.llPharmacy = finder.castView((View) finder.findRequiredView(source, R.id.llPharmacy, "field 'llPharmacy'"), R.id.llPharmacy, "field 'llPharmacy'");
    }

    /**
     * unbind takes only the target, with no finder or source, because it never looks views up
     * again. It just drops the target's references to them.
     */
    @Override
    public void unbind(T target) {
        // Fields are cleared in the same order bind assigned them, one null per bound field. After
        // this call, any fragment code that reads one of them without a null check will throw a
        // NullPointerException. A field added to bind must also be added here, or the fragment
        // keeps holding that view after unbind.
        target.tvSave = null;
        target.etFirstName = null;
        target.etLastName = null;
        target.spGender = null;
        target.tvDateOfBirth = null;
        target.etAddress1 = null;
        target.etAddress2 = null;
        target.etCity = null;
        target.spState = null;
        target.etZipCode = null;
        target.etPhoneNumber = null;
        target.etSecondaryPhone = null;
        target.ivProfileImage = null;
        target.ivEditProfileImage = null;
        target.etGroupId = null;
        target.etMemberId = null;
        target.spFeet = null;
        target.spInches = null;
        target.etWeight = null;
        target.etProfession = null;
        target.spAlcohol = null;
        target.spSmokeCigarettes = null;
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
        // The country-code spinner fields and their plain View partners are cleared together,
        // matching the pairs set up in bind.
        target.spCountryCode = null;
        target.vCountryCode = null;
        target.spSecondaryCountryCode = null;
        target.vSecondaryCountryCode = null;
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
        // County fields are released here, including etPCounty. Its id differs from its name only
        // on the bind side, because unbind uses no ids at all.
        target.llCounty = null;
        target.llPatientCounty = null;
        target.llPharmacyCounty = null;
        target.lletCounty = null;
        target.lletPatientCounty = null;
        target.lletPCounty = null;
        target.etPatientCounty = null;
        target.etCounty = null;
        target.etPCounty = null;
        target.groupLabelText = null;
        target.tcvCurrentMedications = null;
        target.tcvAllergies = null;
        target.tcvMedicalConditions = null;
        target.tcvPastSurgeries = null;
        target.tcvFamilyHistory = null;
        target.llHealthInfo = null;
        target.ivExpandPcp = null;
        target.ivExpandPharmacy = null;
        target.ivCollapsePcp = null;
        target.ivCollapsePharmacy = null;
        target.llPcp = null;
        // llPharmacy is the last field bound, so clearing it completes the release. No view is
        // detached or destroyed here; only the fragment's references are dropped.
        target.llPharmacy = null;
    }
}
