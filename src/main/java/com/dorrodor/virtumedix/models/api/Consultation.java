/*
 * Full consultation record as the server returns it, embedding the patient, clinician,
 * facilitator, facility and group objects, timestamps, chart contents, uploads, chat log and video
 * details. Consultations sort by their created timestamp: compareTo parses both created strings
 * through parseTimestamp and orders them by epoch milliseconds, earliest first. parseTimestamp
 * turns the server's second-precision UTC text into a Date and returns null on any failure.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.dorrodor.virtumedix.helpers.AppLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class Consultation implements Comparable<Consultation>{

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String consultation_id;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Patient patient;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Clinician clinician;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Facilitator facilitator;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Facility facility;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public EmployeeGroup group;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Phone phone_notification;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String created;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String enqueued;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String joined;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String ended;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String completed;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String profile_updated;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String state;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String chief_complaint;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String discharge_content;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String discharge_instruction;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public ArrayList<Diagnosis> diagnoses;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public ArrayList<Prescription> prescriptions;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String location;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public ArrayList<String> patient_upload_photos_url;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public ArrayList<String> patient_upload_thumbnails_url;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public ArrayList<Attachment> clinician_upload_attachments_url;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String consultation_report_url;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public ArrayList<Chat> chat_log;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public int chart_revision;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String visit_type;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String cancellation_reason;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String seen;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String notification_type;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String brand;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String platform;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String video_id;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String video_token;

    /**
     * Returns a negative value when this consultation was created before compare, so sorting
     * places an entry created one second earlier ahead of the other; equal timestamps give 0.
     */
    @Override
    public int compareTo(Consultation compare) {
        String otherCreated = compare.created;
        // If created is null or fails to parse, parseTimestamp returns null and getTime throws
        // NullPointerException here.
        Long compareLongDate = parseTimestamp(otherCreated).getTime();
        Long thisLongDate = parseTimestamp(created).getTime();
        // Long.compare avoids the overflow that subtracting two millisecond values could hit.
        return Long.compare(thisLongDate, compareLongDate);
    }

    /**
     * Parses date-time text without fraction or zone, reading it as UTC; DateFormat.parse stops
     * after the seconds field, so extra trailing text such as a zone suffix is ignored rather than
     * rejected.
     */
    public Date parseTimestamp(String isoTime) {

        // A new formatter per call keeps the non-thread-safe SimpleDateFormat from being shared
        // between callers.
        DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Without this the text would be read in the device's default zone, shifting every result
        // by that zone's UTC offset.
        dfm.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = dfm.parse(isoTime);
        } catch (Exception e) {
            // The error is logged and swallowed; callers get null and have to check for it.
            AppLog.logError("dob", "Error converting date");
        }
        return date;
    }


}
