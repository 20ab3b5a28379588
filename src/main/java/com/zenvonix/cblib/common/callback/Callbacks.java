/*
 * Groups small listener interfaces under one marker type. Each nested interface extends Callbacks,
 * so any of them can be held or passed as a plain Callbacks reference. The generic ones carry
 * their result type as a type parameter.
 */
package com.zenvonix.cblib.common.callback;

import android.view.View;

import com.zenvonix.cblib.common.enums.TestDeviceType;

import java.util.List;

public interface Callbacks {
    public interface DeviceTypeListener extends Callbacks{
        void onDeviceTypeChanged(TestDeviceType deviceType);
    }
    public interface LoadListener extends Callbacks{
        void onBegin();
        void onData(List<String> imagePathList);
    }

    public interface ItemResultListener<ResultType> extends Callbacks{
        void onItemResult(View itemView, ResultType result);
    }

    public interface ProgressResultListener<ResultType> extends Callbacks{
        void onProgress(int progress);
        void onResult(ResultType result);
    }

    public interface ResultCallback<ResultType> extends Callbacks{
        void onSuccess(ResultType result);
        /**
         * The flag travels apart from the throwable, so a receiver can branch on it without
         * inspecting the exception type.
         */
        void onError(Throwable throwable, boolean isNetworkError);
    }

    public interface SessionListener extends Callbacks{
        void onSessionStart();
        void onProgress(int progress);
        void onFinish();
    }
}
