package com.bribetix.iot.nfc.util;

import android.nfc.Tag;
import android.os.AsyncTask;

import unnamed.Chip;
import unnamed.DeviceException;
import unnamed.NfcTag;
import unnamed.ST25DVTag;
import unnamed.TagField;

/**
 * Finds, off the main thread, the tag behind a tag the system discovered, and tells the listener
 * the tag and its product type, or the error that ended the search.
 */
public class TagDiscovery extends AsyncTask<Tag, Void, DeviceException> {

    public interface onTagDiscoveryCompletedListener {
        void onTagDiscoveryCompleted(NfcTag nfcTag, Chip.ProductType productType, DeviceException e);
    }

    public onTagDiscoveryCompletedListener mListener;
    public NfcTag mNfcTag;
    public Chip.ProductType mProductType = Chip.ProductType.PRODUCT_UNKNOWN;

    public TagDiscovery(onTagDiscoveryCompletedListener listener) {
        mListener = listener;
    }

    @Override
    public DeviceException doInBackground(Tag... tags) {
        ST25DVTag tag = TagField.find(tags[0].getId());
        if (tag == null) {
            return new DeviceException(DeviceException.ErrorCode.TAG_NOT_IN_THE_FIELD);
        }
        mNfcTag = tag;
        mProductType = tag.productType;
        return null;
    }

    @Override
    public void onPostExecute(DeviceException e) {
        mListener.onTagDiscoveryCompleted(mNfcTag, mProductType, e);
    }
}
