/*
 * Builds person rows for a patient picker from PickAPatient items, showing for each either an add
 * icon, a loaded photo or a default avatar. Each row gets a click handler bound to the
 * BaseFragment found in fragment_container when the row is drawn. On a tap, the handler either
 * opens dependent creation or writes the chosen patient into VMApplication.selectedPatient and
 * selectedAccountId. It then opens the waiting room, the health record review or check-in,
 * depending on VMApplication.selectedConsultation's state.
 */
package com.dorrodor.virtumedix.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.ImageLoader;
import com.dorrodor.virtumedix.helpers.PatientLookup;
import com.dorrodor.virtumedix.models.util.PickAPatient;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;
import java.util.List;

public class PatientPickerAdapter extends ArrayAdapter<PickAPatient>
{
    private final Context context;
    private final List<PickAPatient> patients;
    private  final android.support.v4.app.FragmentActivity fragmentManager;
    private final ProgressBar progressBar;
    /**
     * Gains one "add" entry each time an add row is bound, so redrawing the list adds more
     * entries.
     */
    private ArrayList<String> addMarkers = new ArrayList<>();
    

    public PatientPickerAdapter(Context context, List<PickAPatient> list,
                                ProgressBar progressBar,
                                android.support.v4.app.FragmentActivity fm)
    {
        // The resource id is -1 because getView is overridden and inflates its own rows.
        super(context, -1, list);
        this.context = context;
        patients = list;
        this.progressBar = progressBar;
        this.fragmentManager = fm;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call and convertView is never reused, so no state
            // carries over between rows.
            View rowView = inflater.inflate(R.layout.list_item_person, parent, false);

            // For an empty list or a null item, the bare inflated row is returned with no photo,
            // name or click handler.
            if (patients != null && !patients.isEmpty()
                    && patients.get(position) != null)
            {
                ImageView ivPhoto = (ImageView) rowView.findViewById(R.id.ivPhoto);

                if(patients.get(position).photoUrl != null && !patients.get(position).photoUrl.isEmpty())
                {
                    // A photoUrl of "add" marks the create entry, which shows the add drawable
                    // tinted with interactiveColor.
                    if(patients.get(position).photoUrl.equals("add"))
                    {
                        ivPhoto.setBackground(new BitmapDrawable(this.context.getResources(),
                                BitmapFactory.decodeResource(context.getResources(), R.drawable.add)));
                        ivPhoto.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
                        addMarkers.add("add");
                    }
                    else
                    {
                        // Any other non-empty photoUrl is handed to ImageLoader along with the
                        // shared progress bar.
                        ImageLoader.loadImage(context, progressBar,  ivPhoto, patients.get(position).photoUrl);
                    }
                }
                else
                {
                    ivPhoto.setBackground(new BitmapDrawable(this.context.getResources(),
                            BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar)));
                    ivPhoto.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
                }

                // The click handler is attached only when getSupportFragmentManager() returns non-null and findFragmentById(...) yields a
                // fragment. Otherwise the row does nothing when tapped.
                FragmentManager transaction = fragmentManager.getSupportFragmentManager();
                if (null != transaction) {
                    // The fragment is looked up when the row is drawn and captured by the
                    // listener, so a later tap calls that same fragment instance.
                    final BaseFragment fragment =  (BaseFragment) transaction.findFragmentById(R.id.fragment_container);
                    if(null != fragment)
                    {
                        rowView.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Taps are ignored unless VMApplication.isPatientListReady is
                                // true at the moment of the click.
                                if (VMApplication.isPatientListReady == true) {

                                    // Position 1 always goes to openCreateDependent, whichever
                                    // item it holds.
                                    if (position == 1) {
                                        fragment.openCreateDependent();
                                    } else {

                                        // With no patientId, signedInPatient is selected again.
                                        // Both branches set selectedAccountId to the selected patient's
                                        // account_id.
                                        if (patients.get(position).patientId != null) {
                                            // The next line dereferences the lookup result, so the
                                            // lookup has to return a patient for this id.
                                            VMApplication.selectedPatient = PatientLookup.findPatientByAccountId(patients.get(position).patientId);
                                            VMApplication.selectedAccountId = VMApplication.selectedPatient.account_id;
                                        } else { //Revert to parent
                                            VMApplication.selectedPatient = VMApplication.signedInPatient;
                                            VMApplication.selectedAccountId = VMApplication.selectedPatient.account_id;
                                        }

                                        // A consultation in "in_queue" opens the waiting room, and
                                        // one in "pre_queue" opens the review. Anything else,
                                        // including no consultation or a null state, opens
                                        // check-in.
                                        if (null != VMApplication.selectedConsultation && null != VMApplication.selectedConsultation.state && VMApplication.selectedConsultation.state.equals("in_queue")) {
                                            fragment.openWaitingRoom();
                                        } else if (null != VMApplication.selectedConsultation && null != VMApplication.selectedConsultation.state && VMApplication.selectedConsultation.state.equals("pre_queue")) {
                                            fragment.openHealthRecordReview();
                                        } else {
                                            fragment.openCheckIn();
                                        }
                                    }
                                }
                            }
                        });
                    }
                }

                TextView tvName = (TextView) rowView.findViewById(R.id.tvName);

                // The name label is set only for non-null items, after the photo and click
                // handling.
                tvName.setText(patients.get(position).name);
            }

            return rowView;
        }
 }
