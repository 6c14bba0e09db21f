package org.cocos2dx.cpp.util;

/**
 * Outcome of an in-app billing operation: the billing response code (or one of IabHelper's own
 * negative codes) and a message that tells what happened.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message)
    {
        mResponse = response;
        if (message == null || message.trim().length() == 0)
            mMessage = IabHelper.getResponseDesc(response);
        else
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
    }

    public int getResponse()
    {
        return mResponse;
    }

    public boolean isSuccess()
    {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure()
    {
        return !isSuccess();
    }

    public String toString()
    {
        return "IabResult: " + mMessage;
    }
}
