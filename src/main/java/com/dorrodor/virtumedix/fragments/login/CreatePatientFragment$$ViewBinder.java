/*
 * Connects each view-holding field of CreatePatientFragment to the view with the matching id
 * inside a source, and clears those fields again. bind looks up every id through the ButterKnife
 * finder, which fails with a message naming the field if the view is absent, and casts it to the
 * field's declared type. unbind sets the same fields back to null. The fragment calls
 * ButterKnife.bind in onViewCreated and ButterKnife.unbind in onDestroyView, so the fields are
 * only usable between those two calls.
 */
package com.dorrodor.virtumedix.fragments.login;

import butterknife.ButterKnife;

import com.virtumedix.videodoc.gbr.R;

/**
 * Generic on T so any subclass of the fragment can use the same binder; it writes the fragment's
 * fields directly, so they must not be private.
 */
public class CreatePatientFragment$$ViewBinder<T extends CreatePatientFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup is independent, so the order of these lines does not matter; one missing id
     * stops binding with an exception and leaves the later fields unset.
     */
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.btnCreate = finder.castView(finder.findRequiredView(source, R.id.btnCreate, "field 'btnCreate'"), R.id.btnCreate, "field 'btnCreate'");
        target.etFirstName = finder.castView(finder.findRequiredView(source, R.id.etFirstName, "field 'etFirstName'"), R.id.etFirstName, "field 'etFirstName'");
        target.etLastName = finder.castView(finder.findRequiredView(source, R.id.etLastName, "field 'etLastName'"), R.id.etLastName, "field 'etLastName'");
        target.spGender = finder.castView(finder.findRequiredView(source, R.id.spGender, "field 'spGender'"), R.id.spGender, "field 'spGender'");
        target.tvDateOfBirth = finder.castView(finder.findRequiredView(source, R.id.tvDateOfBirth, "field 'tvDateOfBirth'"), R.id.tvDateOfBirth, "field 'tvDateOfBirth'");
        target.spState = finder.castView(finder.findRequiredView(source, R.id.spState, "field 'spState'"), R.id.spState, "field 'spState'");
        target.etZipCode = finder.castView(finder.findRequiredView(source, R.id.etZipCode, "field 'etZipCode'"), R.id.etZipCode, "field 'etZipCode'");
        target.etPrimaryPhone = finder.castView(finder.findRequiredView(source, R.id.etPrimaryPhone, "field 'etPrimaryPhone'"), R.id.etPrimaryPhone, "field 'etPrimaryPhone'");
        target.etEmailAddress = finder.castView(finder.findRequiredView(source, R.id.etEmailAddress, "field 'etEmailAddress'"), R.id.etEmailAddress, "field 'etEmailAddress'");
        target.etPassword = finder.castView(finder.findRequiredView(source, R.id.etPassword, "field 'etPassword'"), R.id.etPassword, "field 'etPassword'");
        target.etConfirmPassword = finder.castView(finder.findRequiredView(source, R.id.etConfirmPassword, "field 'etConfirmPassword'"), R.id.etConfirmPassword, "field 'etConfirmPassword'");
        target.tvPasswordPolicy = finder.castView(finder.findRequiredView(source, R.id.tvPasswordPolicy, "field 'tvPasswordPolicy'"), R.id.tvPasswordPolicy, "field 'tvPasswordPolicy'");
        target.etMemberId = finder.castView(finder.findRequiredView(source, R.id.etMemberId, "field 'etMemberId'"), R.id.etMemberId, "field 'etMemberId'");
        target.etGroupId = finder.castView(finder.findRequiredView(source, R.id.etGroupId, "field 'etGroupId'"), R.id.etGroupId, "field 'etGroupId'");
        target.tvState = finder.castView(finder.findRequiredView(source, R.id.tvState, "field 'tvState'"), R.id.tvState, "field 'tvState'");
        // vState and vCountryCode are declared as plain View, so they are assigned without a cast.
        target.vState = finder.findRequiredView(source, R.id.vState, "field 'vState'");
        target.spCountryCode = finder.castView(finder.findRequiredView(source, R.id.spCountryCode, "field 'spCountryCode'"), R.id.spCountryCode, "field 'spCountryCode'");
        target.vCountryCode = finder.findRequiredView(source, R.id.vCountryCode, "field 'vCountryCode'");
        // The field name and the layout id differ here, and the error message names the field
        // rather than the id.
        target.tvPhoneDescription = finder.castView(finder.findRequiredView(source, R.id.phone_description, "field 'tvPhoneDescription'"), R.id.phone_description, "field 'tvPhoneDescription'");
    }

    /**
     * After this every bound field is null, so fragment code that reaches a widget after
     * onDestroyView throws NullPointerException unless it catches it, as setSubmitEnabled and
     * handleNetworkReconnect do.
     */
    @Override public void unbind(T target) {
        target.btnCreate = null;
        target.etFirstName = null;
        target.etLastName = null;
        target.spGender = null;
        target.tvDateOfBirth = null;
        target.spState = null;
        target.etZipCode = null;
        target.etPrimaryPhone = null;
        target.etEmailAddress = null;
        target.etPassword = null;
        target.etConfirmPassword = null;
        target.tvPasswordPolicy = null;
        target.etMemberId = null;
        target.etGroupId = null;
        target.tvState = null;
        target.vState = null;
        target.spCountryCode = null;
        target.vCountryCode = null;
        target.tvPhoneDescription = null;
    }
}
