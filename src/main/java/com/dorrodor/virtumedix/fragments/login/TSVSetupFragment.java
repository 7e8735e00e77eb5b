/*
 * Runs the screen where a user adds a two-step verification method by SMS or email and then sees
 * the methods already verified. onViewCreated binds the widgets and picks the bottom button
 * (Cancel, Set up Later or Logout) from the calling screen and sign-in state. It also attaches a
 * validator watcher that controls the request button. onClick switches between SMS and email
 * entry, builds a SendAccessCode request for TSVSetupPresenter and routes the bottom buttons. The
 * show...Verified methods replace the entry form with the list built by showVerifiedMethods. Much
 * of the state comes from static fields of VMApplication: previousPage, accessToken,
 * currentAccountType and the signed-in account.
 */
package com.dorrodor.virtumedix.fragments.login;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.activity.TCSMainActivity;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.formatters.DigitsLengthWatcher;
import com.dorrodor.virtumedix.formatters.EmailTextWatcher;
import com.dorrodor.virtumedix.formatters.PhoneNumberValidationWatcher;
import com.dorrodor.virtumedix.models.api.Phone;
import com.dorrodor.virtumedix.models.api.SendAccessCode;
import com.dorrodor.virtumedix.models.api.TfaMethod;
import com.dorrodor.virtumedix.presenters.LogoutPresenter;
import com.dorrodor.virtumedix.presenters3.TSVSetupPresenter;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;
import java.util.Map;

public class TSVSetupFragment extends BaseFragment implements View.OnClickListener {
	@Bind(R.id.btn_request)
	Button btnRequest;
	@Bind(R.id.iv_sms)
	ImageView ivSMS;
	@Bind(R.id.iv_email)
	ImageView ivEmail;
	@Bind(R.id.tv_sms)
	TextView tvSMS;
	@Bind(R.id.tv_email)
	TextView tvEmail;
	@Bind(R.id.ll_sms)
	LinearLayout llSMS;
	@Bind(R.id.ll_email)
	LinearLayout llEmail;
	@Bind(R.id.et_email)
	EditText etEmail;
	@Bind(R.id.etPhoneNumber)
	EditText etPhoneNumber;
	@Bind(R.id.tvSelection)
	TextView tvSelection;
	

	@Bind(R.id.spCountryCode)
	Spinner spCountryCode;
	@Bind(R.id.vCountryCode)
	View vCountryCode;
	@Bind(R.id.ll_country_code)
	LinearLayout llCountryCode;
	
	@Bind(R.id.ll_add_method)
	LinearLayout llAddMethods;
	
	@Bind(R.id.add_method)
	Button tvAddMethod;
	
	@Bind(R.id.btnNext)
	TextView btnNext;
	@Bind(R.id.btnEdit)
	TextView btnEdit;
	
	@Bind(R.id.verified_methods)
	LinearLayout verified_methods;
	
	@Bind(R.id.tv_vtitle)
	TextView tv_vtitle;
	
	@Bind(R.id.security_text)
	TextView security_text;
	
	/**
	 * The selected method, sent as method_type. It starts as sms to match the initial layout,
	 * where the SMS check icon shows and the email block is hidden.
	 */
	String methodType = "sms";
	private ArrayAdapter<String> countryCodeAdapter;
	/**
	 * The dial code without the plus sign, set by the spinner listener. It stays 1 until a
	 * selection fires; for example, choosing UNITED KINGDOM +44 sets it to 44.
	 */
	public String countryCode = "1";
	
	/**
	 * The phone number or email address that the last request was built for.
	 * handleNetworkReconnect quotes it in the dialog text.
	 */
	private String lastSentTo;
	
	EmailTextWatcher emailValidator;
	DigitsLengthWatcher phoneValidator;
	PhoneNumberValidationWatcher alternatePhoneValidator;

	
	/**
	 * Both presenters are built with this fragment when the fragment object is created, before any
	 * layout is inflated.
	 */
	TSVSetupPresenter accessCodePresenter = new TSVSetupPresenter(
			this);
	LogoutPresenter logoutPresenter = new LogoutPresenter(this);

	/**
	 * Makes this fragment the click handler for the widgets that onClick handles, then fills the
	 * country spinner. It reads bound fields, so it must run after ButterKnife.bind.
	 */
	private void setupListeners() {
		tvSMS.setOnClickListener(this);
		tvEmail.setOnClickListener(this);
		ivSMS.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		ivEmail.setOnClickListener(this);
		btnRequest.setOnClickListener(this);
		tvAddMethod.setOnClickListener(this);
		setupCountrySpinner(spCountryCode);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		return inflater.inflate(R.layout.fragment_2svsetup, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.bind(this, view);
		// The watchers are built once per view; onDestroyView clears them so a recreated view
		// gets new ones bound to its own fields.
		if(emailValidator == null){
			emailValidator = new EmailTextWatcher(etEmail);
		}
		if(phoneValidator == null){
			phoneValidator = new DigitsLengthWatcher(etPhoneNumber);
		}
		if(alternatePhoneValidator == null){
			alternatePhoneValidator = new PhoneNumberValidationWatcher(etPhoneNumber);
		}
		
		setupListeners();
		
		// The screen opens in SMS entry. The SMS icon is visible, the email icon keeps its space
		// but is hidden, and Add method stays hidden until a verified list is shown.
		ivSMS.setVisibility(View.VISIBLE);
		ivEmail.setVisibility(View.INVISIBLE);
		
		tvAddMethod.setVisibility(View.GONE);
		// VMApplication.previousPage holds the name of the calling screen here. It decides
		// whether the bottom button reads Cancel, Set up Later or Logout.
		if(VMApplication.previousPage.equalsIgnoreCase("TSVSettingsFragment")){
			btnNext.setVisibility(View.GONE);
			btnEdit.setVisibility(View.VISIBLE);
			btnEdit.setText("   Cancel");
		}
		else{
			if(VMApplication.accessToken != null){
				btnNext.setVisibility(View.VISIBLE);
				btnNext.setText("Set up Later   ");
				btnEdit.setVisibility(View.GONE);
			}
			else{
				btnNext.setVisibility(View.GONE);
				btnEdit.setVisibility(View.VISIBLE);
				btnEdit.setText("   Logout");
			}
		}
		
		// SRC_ATOP tints the icon backgrounds with the app's interactive color and keeps their
		// shape. The null checks skip any view that has no background.
		Drawable sms_icon = ivSMS.getBackground();
		Drawable email_icon = ivEmail.getBackground();
    if (sms_icon != null) {
        sms_icon.setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
    }
    if (email_icon != null) {
        email_icon.setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
    }
		// The build flavor decides the phone number format
		if ("videodocGBR".contains("videodoc")) {
			// The tested string is fixed as written and contains videodoc, so this branch runs.
			// The country-code row shows and the local number is limited to 10 characters, with
			// the dial code coming from the spinner.
			llCountryCode.setVisibility(View.VISIBLE);
			setMaxLength(etPhoneNumber, 10);
		} else {
			// Without the country-code row, the phone field allows 14 characters.
			llCountryCode.setVisibility(View.GONE);
			setMaxLength(etPhoneNumber, 14);
		}
		
		llEmail.setVisibility(View.GONE);
		
		// The request button starts gray and unclickable; MULTIPLY darkens its background with
		// secondaryGrayColor. The phone watcher picked by the same string test then receives the
		// button through setButton.
		btnRequest.setVisibility(View.VISIBLE);
		Drawable enabledButtonDrawable = btnRequest.getBackground();
  	enabledButtonDrawable.setColorFilter(VMApplication.secondaryGrayColor, PorterDuff.Mode.MULTIPLY);
  	btnRequest.setClickable(false);
  	if("videodocGBR".contains("videodoc")){
  		etPhoneNumber.addTextChangedListener(phoneValidator);
  		phoneValidator.setButton(btnRequest);
  	}
  	else{
  		etPhoneNumber.addTextChangedListener(alternatePhoneValidator);
  		alternatePhoneValidator.setButton(btnRequest);
  	}
  	
	}
	
	/**
	 * setFilters replaces any filters already on the field, so only this length limit remains.
	 * With 10, input stops after the tenth character.
	 */
	public void setMaxLength(EditText editText, int max_length) {
    InputFilter[] FilterArray = new InputFilter[1];
    FilterArray[0] = new InputFilter.LengthFilter(max_length);
    editText.setFilters(FilterArray);
	}
	
	/**
	 * Empties the layout, then inflates one row per map entry in the map's key order. The title
	 * shows only when the map has entries. Each row shows either its SMS or its mail text view by
	 * type, and both are given the same display string. The remove control stays hidden but
	 * carries the map key as its tag.
	 */
	public void showVerifiedMethods(LinearLayout layout, Map<String, TfaMethod> tfa_methods){
		layout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		int size = tfa_methods.size();
		int i = 0;
		if(size > 0){
			tv_vtitle.setVisibility(View.VISIBLE);
		}
		else{
			tv_vtitle.setVisibility(View.GONE);
		}
		for (String key : tfa_methods.keySet()) {
			i++;
			View view = inflater.inflate(R.layout.item_tfa_method_verified, null, false);
			TextView sms = (TextView) view.findViewById(R.id.tv_sms);
	    TextView mail = (TextView) view.findViewById(R.id.tv_mail);
	    TextView remove = (TextView) view.findViewById(R.id.tv_remove);
	    View view_line_top = (View) view.findViewById(R.id.view_line_top);
	    
	    // Only the first row keeps its top divider line. With 3 methods, rows 2 and 3 hide it.
	    if(size != 1 && i > 1){
	    	view_line_top.setVisibility(View.GONE);
	    }
	    remove.setVisibility(View.GONE);
	    
			TfaMethod tfa_method = (TfaMethod) tfa_methods.get(key);
			String type = tfa_method.type;
			// Any type other than sms, compared ignoring case, is shown in the mail view.
			if(type.equalsIgnoreCase("sms")){
				sms.setVisibility(View.VISIBLE);
				mail.setVisibility(View.GONE);
			}
			else{
				mail.setVisibility(View.VISIBLE);
				sms.setVisibility(View.GONE);
			}
			String obfuscated = tfa_method.obfuscated;
			sms.setText(obfuscated);
			mail.setText(obfuscated);
			
			remove.setTag(key);
			layout.addView(view);
		}
	}
	
	/**
	 * Builds labels such as UNITED KINGDOM +44 from VMApplication.countries: the name upper-cased,
	 * then a space, a plus sign and the dial code. The preselection below looks up an exact label,
	 * so it depends on this format; getPosition gives -1 when nothing matches. The tested string
	 * contains GBR, so the United Kingdom label is chosen.
	 */
	public void setupCountrySpinner(Spinner spinner) {
		ArrayList<String> codes = new ArrayList<String>();
		for(int i = 0; i < VMApplication.countries.size(); i++){
			codes.add(i, ((VMApplication.countries.get(i)).name).toUpperCase() + " +" + (VMApplication.countries.get(i)).phone_code);
		}
		countryCodeAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, codes);
		countryCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(countryCodeAdapter);
		spinner.setOnItemSelectedListener(countryCodeSelectedListener);
		spinner.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);
		if("videodocGBR".contains("GBR")){
			spinner.setSelection(countryCodeAdapter.getPosition("UNITED KINGDOM +44"));
		}
		else if ("videodocGBR".contains("IRL")){
			spinner.setSelection(countryCodeAdapter.getPosition("IRELAND +353"));
		}
		else if ("videodocGBR".contains("VHI")){
			spinner.setSelection(countryCodeAdapter.getPosition("IRELAND +353"));
		}
  }
	
	/**
	 * Takes the text after the plus sign in the chosen label, so UNITED KINGDOM +44 gives 44. The
	 * spinner's displayed child then shows +44 in black. countryCode is stored only when the event
	 * comes from spCountryCode.
	 */
	private AdapterView.OnItemSelectedListener countryCodeSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) 
		{
			String code = (adapter.getItemAtPosition(pos).toString()).split("\\+")[1];
			if(adapter.getChildAt(0) !=null ){
				((TextView)(adapter.getChildAt(0))).setTextColor(Color.BLACK);
				((TextView)(adapter.getChildAt(0))).setText("+" + code);
			}

			switch (adapter.getId()) {
			case R.id.spCountryCode:
				countryCode = code;
				break;
			default:
				break;
			}
		}

		// When nothing is selected, the displayed child is turned to the error color.
		@Override
		public void onNothingSelected(AdapterView<?> adapter) {
			if(adapter.getChildAt(0) != null){
				((TextView)(adapter.getChildAt(0))).setTextColor(getResources().getColor(R.color.error_color));
			}
		}
	};
	
	/**
	 * Reopens the code-entry dialog for the last request. is_from tells the dialog which screen
	 * opened it. setCancelable(false) stops back presses and outside taps from dismissing it.
	 */
	public void handleNetworkReconnect(){
		String message = "A verification code was sent to " + lastSentTo + ".  Enter the code and submit.";
    Bundle args = new Bundle();
    args.putString("code_sent_text", message);
    args.putString("is_from", "TSVSetupFragment");
	  VerificationCodeDialogFragment frag= new VerificationCodeDialogFragment();
	  frag.setArguments(args);
	  frag.setParentFragment(this);
	  frag.show(getFragmentManager(), "VerificationCodeDialogFragment");
	  frag.setCancelable(false);
	}
	
	/**
	 * Swaps the entry form for the patient's verified list and resets the form. Both inputs are
	 * cleared, the bottom button becomes Done, and the spinner is rebuilt so the default country
	 * is selected again.
	 */
	public void showPatientVerified(){
		llAddMethods.setVisibility(View.GONE);
		verified_methods.setVisibility(View.VISIBLE);
		if(VMApplication.signedInPatient.tfa_methods != null && VMApplication.signedInPatient.tfa_methods.size() > 0){
			showVerifiedMethods(verified_methods, VMApplication.signedInPatient.tfa_methods);
		}
		int meths = 0;
		if(VMApplication.signedInPatient.tfa_methods != null){
			meths = VMApplication.signedInPatient.tfa_methods.size();
		}
		// Add method is offered only while fewer methods exist than VMApplication.maxTfaMethods.
		// For example, 1 method with maxTfaMethods 2 shows it. A null map keeps it hidden.
		if(VMApplication.signedInPatient.tfa_methods != null && meths < VMApplication.maxTfaMethods){
			tvAddMethod.setVisibility(View.VISIBLE);
		}
		else{
			tvAddMethod.setVisibility(View.GONE);
		}
	  etPhoneNumber.setText("");
	  etEmail.setText("");
	  btnNext.setText("Done   ");
	  btnEdit.setVisibility(View.GONE);
	  btnNext.setVisibility(View.VISIBLE);
	  setupCountrySpinner(spCountryCode);
	}
	
	/**
	 * Same steps as showPatientVerified, using signedInClinician's methods.
	 */
	public void showClinicianVerified(){
		llAddMethods.setVisibility(View.GONE);
		verified_methods.setVisibility(View.VISIBLE);
		if(VMApplication.signedInClinician.tfa_methods != null && VMApplication.signedInClinician.tfa_methods.size() > 0){
			showVerifiedMethods(verified_methods, VMApplication.signedInClinician.tfa_methods);
		}
		int meths = 0;
		if(VMApplication.signedInClinician.tfa_methods != null){
			meths = VMApplication.signedInClinician.tfa_methods.size();
		}
		if(VMApplication.signedInClinician.tfa_methods != null && meths < VMApplication.maxTfaMethods){
			tvAddMethod.setVisibility(View.VISIBLE);
		}
		else{
			tvAddMethod.setVisibility(View.GONE);
		}
	  etPhoneNumber.setText("");
	  etEmail.setText("");
	  btnNext.setText("Done   ");
	  btnEdit.setVisibility(View.GONE);
	  btnNext.setVisibility(View.VISIBLE);
	  setupCountrySpinner(spCountryCode);
	}
	
	/**
	 * Same steps as showPatientVerified, using the facilitator's methods.
	 */
	public void showFacilitatorVerified(){
		llAddMethods.setVisibility(View.GONE);
		verified_methods.setVisibility(View.VISIBLE);
		if(VMApplication.facilitator.tfa_methods != null && VMApplication.facilitator.tfa_methods.size() > 0){
			showVerifiedMethods(verified_methods, VMApplication.facilitator.tfa_methods);
		}
		int meths = 0;
		if(VMApplication.facilitator.tfa_methods != null){
			meths = VMApplication.facilitator.tfa_methods.size();
		}
		if(VMApplication.facilitator.tfa_methods != null && meths < VMApplication.maxTfaMethods){
			tvAddMethod.setVisibility(View.VISIBLE);
		}
		else{
			tvAddMethod.setVisibility(View.GONE);
		}
	  etPhoneNumber.setText("");
	  etEmail.setText("");
	  btnNext.setText("Done   ");
	  btnEdit.setVisibility(View.GONE);
	  btnNext.setVisibility(View.VISIBLE);
	  setupCountrySpinner(spCountryCode);
	}

	/**
	 * Only delegates to the presenter's loadProfileForRole; nothing on screen changes here.
	 */
	public void requestCode() {
		accessCodePresenter.loadProfileForRole();
	}
	
	/**
	 * Only calls the static TCSMainActivity.connectWebSocket.
	 */
	public void openMainActivity(){
		TCSMainActivity.connectWebSocket();
	}

	@Override
	public void onDestroyView() {
		// unbind sets every bound widget field to null, so no widget may be used after this point
		// until a new view is bound.
		ButterKnife.unbind(this);
		emailValidator = null;
		phoneValidator = null;
		alternatePhoneValidator = null;
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Switching to SMS shows the phone block and the selection text. It then attaches the
		// phone watcher again, picked by the same string test as in onViewCreated, so that watcher
		// controls the request button.
		case R.id.tv_sms:
			llSMS.setVisibility(View.VISIBLE);
			ivSMS.setVisibility(View.VISIBLE);
			llEmail.setVisibility(View.GONE);
			ivEmail.setVisibility(View.INVISIBLE);
			methodType = "sms";
			tvSelection.setVisibility(View.VISIBLE);
			if("videodocGBR".contains("videodoc")){
				etPhoneNumber.addTextChangedListener(phoneValidator);
				phoneValidator.setButton(btnRequest);
			}
			else{
				etPhoneNumber.addTextChangedListener(alternatePhoneValidator);
				alternatePhoneValidator.setButton(btnRequest);
			}
			break;
		// Switching to email hides the phone block and attaches the email watcher, so it controls
		// the request button instead.
		case R.id.tv_email:
			llSMS.setVisibility(View.GONE);
			ivSMS.setVisibility(View.INVISIBLE);
			llEmail.setVisibility(View.VISIBLE);
			ivEmail.setVisibility(View.VISIBLE);
			methodType = "email";
			tvSelection.setVisibility(View.GONE);
			etEmail.addTextChangedListener(emailValidator);
			emailValidator.setButton(btnRequest);
			break;
		// Builds the request for the selected method and sends it only if the matching field is
		// not in the error color. Validity is read from that text color, not checked again here.
		case R.id.btn_request:
			SendAccessCode request = new SendAccessCode();
			request.method_type = methodType;
			if (methodType.equalsIgnoreCase("email")) {
				request.email = etEmail.getText().toString();
				lastSentTo = etEmail.getText().toString();
			} else if (methodType.equalsIgnoreCase("sms")) {
				Phone phone = new Phone();
				phone.country_code = countryCode;
				phone.number = etPhoneNumber.getText().toString();
				lastSentTo = etPhoneNumber.getText().toString();
				request.phone = phone;
			}
			if (methodType.equalsIgnoreCase("email")) {
				if(etEmail.getCurrentTextColor() == getResources().getColor(R.color.error_color)){
					showErrorDialog("Invalid Fields / Required", "Email Address");
				}
				else{
					accessCodePresenter.sendAccessCode(request);
				}
			}
			// methodType is either email or sms, so only one of these two checks can send.
			if (methodType.equalsIgnoreCase("sms")) {
				if(etPhoneNumber.getCurrentTextColor() == getResources().getColor(R.color.error_color)){
					showErrorDialog("Invalid Fields / Required", "Phone number");
				}
				else{
					accessCodePresenter.sendAccessCode(request);
				}
			}
			break;
			
		// Shows the entry form in place of the verified list and turns the bottom button into
		// Cancel. The btnEdit case then uses that button to return to the list.
		case R.id.add_method:
			llAddMethods.setVisibility(View.VISIBLE);
			tvAddMethod.setVisibility(View.GONE);
			tv_vtitle.setVisibility(View.GONE);
			verified_methods.setVisibility(View.GONE);
			if(VMApplication.accessToken != null){
				btnNext.setVisibility(View.VISIBLE);
			}
			else{
				btnNext.setVisibility(View.GONE);
			}
			btnEdit.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.GONE);
			btnEdit.setText("  Cancel");
			break;
		// The label is trimmed and lower-cased first, so "   Logout" matches logout. Logout runs
		// only when arriving from CreatePatientFragment or LoginFragment. Otherwise, while the
		// entry form shows, Cancel returns to the verified list for the current account type, and
		// a visit from TSVSettingsFragment goes back to settings.
		case R.id.btnEdit:
			String edit = btnEdit.getText().toString().trim().toLowerCase();
			if(VMApplication.previousPage.equalsIgnoreCase("CreatePatientFragment") && edit.equalsIgnoreCase("logout")){
				logoutPresenter.logout();
			}
			else if(VMApplication.previousPage.equalsIgnoreCase("LoginFragment") && edit.equalsIgnoreCase("logout")){
				logoutPresenter.logout();
			}
			else if(llAddMethods.getVisibility() == View.VISIBLE) {
				if(VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("patient") && VMApplication.signedInPatient != null) {
					showPatientVerified();
				}
				else if(VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("clinician") && VMApplication.signedInClinician != null) {
					showClinicianVerified();
				}
				else if(VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("facilitator") && VMApplication.facilitator != null) {
					showFacilitatorVerified();
				}
			}			
			else if (VMApplication.previousPage.equalsIgnoreCase("TSVSettingsFragment")) {
				openTsvSettings();
			}
			break;
		// Routes by calling screen first, then by account type. Clinicians go to the tablet or
		// phone tracking board. Facilitators continue only on a tablet; otherwise an error dialog
		// appears.
		case R.id.btnNext:
			if (VMApplication.previousPage.equalsIgnoreCase("CreatePatientFragment")) {
				openCheckIn();
			} else if (VMApplication.previousPage.equalsIgnoreCase("TSVSettingsFragment")) {
				openTsvSettings();
			} else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("patient")) {
				openPickAPatient();
			} else if (VMApplication.currentAccountType != null
					&& VMApplication.currentAccountType.equals("clinician")) {
				if(VMApplication.isTablet){
					openTrackingBoardTablet();
				}
				else{
					openTrackingBoard();
				}				
			} else if(VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("facilitator")){
				if(VMApplication.isTablet){
					openFacilitatorDashboard();
				}
				else{
					showErrorDialog2("Login", "Facilitators can only login on a tablet");
				}
			}
		default:
			break;
		}
	}
}
