/*
 * Keeps single strings as Java-serialized files in the app's cache directory, with one enum
 * constant per kind of data supplying the file name prefix. Read and write each come in three
 * forms: no key, one key, or key plus subKey, where the keys are appended to the name. A read
 * returns null on any I/O or class failure, such as a missing file, so callers treat null as "not
 * cached". A write overwrites the whole file.
 */
package com.belrania.iebapp.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class CacheManager {
    /**
     * The names shown become file name prefixes. Constants that share one, such as
     * MEMBER_LIST_CACHE and DOCTOR_LIST_CACHE, or MEMBER_DETAILS_CACHE and DOCTOR_DETAILS_CACHE,
     * read and write the same file for the same key.
     */
    public enum Cache {
        QUERY_REPLY_LIST_CACHE("queryReplyCache"),
        LIKE_LIST_CACHE("likeListCache"),
        CHILD_COMMENT_LIST_CACHE("childCommentListCache"),
        COMMENT_LIST_CACHE("commentListCache"),
        COVID_INFO_CACHE("covidInfoCache"),
        QUERY_REPLY_INFO_CACHE("queryReplyInfoCache"),
        QUERY_DETAILS_CACHE("queryDetailsCache"),
        NEWS_LIST_CACHE("newsCache"),
        CATEGORIZED_DOCTOR_LIST_SPINNER_CACHE("doctorCategorizedSpinner"),
        TIME_SLOT_LIST_RADIOGROUP_CACHE("timeSlotList"),
        THANA_SPINNER_CACHE("thanaSpinner"),
        DISTRICT_SPINNER_CACHE("districtSpinner"),
        BOARD_UNIVERSITY_SPINNER_CACHE("boardUnivesitySpinner"),
        RESULT_TYPE_SPINNER_CACHE("resultTypeSpinner"),
        COUNTRY_SPINNER_CACHE("countrySpinner"),
        DEGREE_SPINNER_CACHE("degreeSpinner"),
        PROBLEM_CATEGORY_SPINNER_CACHE("problemCategory"),
        MEMBER_LIST_CACHE("membersCache"),
        DOCTOR_LIST_CACHE("membersCache"),
        INBOX_LIST_CACHE("inboxList"),
        DOCTOR_DETAILS_CACHE("memberDetailsCache"),
        MODULE_DETAILS_CACHE("moduleDetailsCache"),
        ABOUT_CACHE("aboutCache"),
        MEMBER_DETAILS_CACHE("memberDetailsCache"),
        NOTICE_LIST_CACHE("noticesCache"),
        PAYMENT_LIST_CACHE("paymentsCache"),
        PAYMENT_YEAR_CACHE("paymentsCache"),
        BLOOD_ALL_LIST_CACHE("bloodAllListCache"),
        APPROVAL_LIST_CACHE("approvalListCache"),
        BLOOD_MY_ALL_LIST_CACHE("bloodMyAllListCache"),
        BLOOD_MY_REQUEST_LIST_CACHE("bloodMyRequestListCache"),
        BLOOD_MY_DONATION_LIST_CACHE("bloodMyDonationListCache"),
        REQUESTED_MEMBER_DETAILS_CACHE("requestedMemberDetailsCache"),
        MEMBER_SHORT_DETAIL_CACHE("memberShortDetailCache"),
        MEMBER_NEWS_LIST_CACHE("memberNewsCache");

        private String cacheName;
        Cache(String cacheName) {
            this.cacheName = cacheName;
        }
        public String getCacheName(){
            return  cacheName;
        }
    }
    private Cache cache;
    private Context context;

    public CacheManager(Cache cache, Context context) {
        this.cache = cache;
        this.context = context;
    }

    /**
     * The path is the cache directory's path string with the cache name, key and ".srl" appended.
     * Key "42" under MEMBER_DETAILS_CACHE ends in "memberDetailsCache42.srl".
     */
    public String readFromCache(String key){
        ObjectInputStream init = null;
        FileInputStream fileIn = null;
        String returnedString = null;
        try {
            init = new ObjectInputStream(
                    fileIn = new FileInputStream(
                            new File(
                                    new File(context.getCacheDir(), "")+
                                            cache.getCacheName()+key+".srl")));
            // A stored object that is not a String throws ClassCastException, which is not caught
            // here.
            returnedString = (String) init.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closing the object stream also closes the file stream under it. The file stream is
            // closed directly only when the object stream failed to build, for example on a bad
            // header.
            try {
                if (init != null) {
                    init.close();
                } else if (fileIn != null) {
                    fileIn.close();
                }
            } catch (IOException ignored) {
                ignored.printStackTrace();
            }
        }
        return returnedString;
    }

    /**
     * One file per cache with no key, used for data that has a single copy.
     */
    public String readFromCache(){
        ObjectInputStream init = null;
        FileInputStream fileIn = null;
        String returnedString = null;
        try {
            init = new ObjectInputStream(
                    fileIn = new FileInputStream(
                            new File(
                                    new File(context.getCacheDir(), "")+
                                            cache.getCacheName()+".srl")));
            returnedString = (String) init.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (init != null) {
                    init.close();
                } else if (fileIn != null) {
                    fileIn.close();
                }
            } catch (IOException ignored) {
                ignored.printStackTrace();
            }
        }
        return returnedString;
    }

    /**
     * Key and subKey are joined by "-", so "7" and "2" name the same file as key "7-2" in the
     * one-key form.
     */
    public String readFromCache(String key, String subKey){
        ObjectInputStream init = null;
        FileInputStream fileIn = null;
        String returnedString = null;
        try {
            init = new ObjectInputStream(
                    fileIn = new FileInputStream(
                            new File(
                                    new File(context.getCacheDir(), "")+
                                            cache.getCacheName()+key+"-"+subKey+".srl")));
            returnedString = (String) init.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (init != null) {
                    init.close();
                } else if (fileIn != null) {
                    fileIn.close();
                }
            } catch (IOException ignored) {
                ignored.printStackTrace();
            }
        }
        return returnedString;
    }

    // Success is reported whenever the stream could be opened and closed again.
    public boolean writeToCache(String key, String value) {
        // Creates or truncates the file that readFromCache(key) reads. If the file can't be
        // opened, out stays null and false is returned.
        ObjectOutput out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(
                    new File(context.getCacheDir(),"")+cache.getCacheName()+key+".srl"
            ));
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                    return true;
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Pairs with readFromCache(key, subKey) by using the same "-"-joined name.
     */
    public boolean writeToCache(String key, String subKey, String value) {
        ObjectOutput out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(
                    new File(context.getCacheDir(),"")+cache.getCacheName()+key+"-"+subKey+".srl"
            ));
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                    return true;
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Pairs with the no-key readFromCache and replaces the cache's single entry.
     */
    public boolean writeToCache(String value) {
        ObjectOutput out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(
                    new File(context.getCacheDir(),"")+cache.getCacheName()+".srl"
            ));
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                    return true;
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return false;
    }
}
