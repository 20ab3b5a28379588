package com.zenvonix.cblib.mirror.common.callback;

import android.graphics.Bitmap;

import com.zenvonix.cblib.mirror.v21.packet.CBPacket;

/**
 * 一些操作的回调函数。
 * <ul>
 * <li>面向连接的结果：
 * {@link ConnectionCallback#onConnectSucceed()}、
 * {@link ConnectionCallback#onConnectFailed(Throwable)}、
 * {@link ConnectionCallback#onDisconnect(Throwable)}、
 * {@link ConnectionCallback#onLowPower}
 * </li>
 * <li>照片分析：
 * {@link AnalysisCallback#onAnalysisStart()}、
 * {@link AnalysisCallback#onAnalysisFinish(Object)}、
 * {@link AnalysisCallback#onAnalysisFailed(Throwable)}、
 * </li>
 * <li>预览画面：
 * {@link PreviewCallback#onPreparing()}、
 * {@link PreviewCallback#onPreviewing()}、
 * </li>
 * </ul>
 *
 */
public interface Callback2 {

    /**
     * 数据包回调
     */
    interface PacketCallback extends Callback2 {

        /**
         * Called with a reply whose ack flag is 0, that is, a command the device carried out.
         */
        void onCommandSucceeded(CBPacket packet);

        /**
         * Called with a reply whose ack flag is not 0, that is, a command the device refused.
         */
        void onCommandFailed(CBPacket packet);
    }

    /**
     * Every nested interface extends Callback2, so any of them can be passed where a Callback2 is
     * expected.
     */
    interface BitmapCallback extends Callback2 {

        /**
         * 得到照片Bitmap对象。
         */
        void onBitmap(Bitmap  bitmap);
    }

    /**
     * 预览画面接口
     */
    interface PreviewCallback extends Callback2 {

        /**
         * Called when preview frames are being shown.
         */
        void onPreviewing();
        
        /**
         * Called while the preview is being set up, before frames arrive.
         */
        void onPreparing();
    }
    
    /**
     * 连接的接口
     */
    interface ConnectionCallback extends Callback2 {

        /**
         * 连接成功之后回调
         */
         void onConnectSucceed();

        /**
         * 连接失败之后回调
         */
         void onConnectFailed(Throwable error);

        /**
         * 断开连接之后的回调
         */
         void onDisconnect(Throwable reason);

        /**
         * 电量低的时候回调。
         */
         void onLowPower();
    }

    /**
     * 照片分析的接口
     */
    interface AnalysisCallback<ResultType> extends Callback2 {

        /**
         * 照片分析开始
         */
        void onAnalysisStart();

        /**
         * 照片分析完成
         */
        void onAnalysisFinish(ResultType result);

        /**
         * 照片分析失败
         * @param error             失败原因
         */
        void onAnalysisFailed(Throwable error);
    }

    /**
     * Same shape as FutureCallback but named onSuccess/onError. The two are not interchangeable.
     */
    interface ValueCallback<ResultType> extends Callback2 {

        /**
         * 开始执行时回调
         */
        void onStart();

        /**
         * 操作成功
         */
        void onSuccess(ResultType result);

        /**
         * 操作失败
         */
        void onError(Throwable e);
    }

    /**
     * Used for detection results, which arrive as a SparseArray keyed by image type value.
     */
    interface FutureCallback<ResultType> extends Callback2 {

        /**
         * 开始执行时回调
         */
        void onStart();

        /**
         * 执行结果
         */
        void onResult(ResultType result);

        /**
         * 操作失败
         */
        void onFailure(Throwable e);
    }

    /**
     * Unlike the other two, this has no start callback.
     */
    interface ResultCallback<ResultType> extends Callback2 {

        /**
         * 操作成功
         */
        void onSuccess(ResultType result);

        /**
         * 操作失败
         */
        void onError(Throwable e);
    }
    
    /**
     * Extends the raw ResultCallback, so onSuccess here takes an Object result.
     */
    interface SizeCallback extends ResultCallback {
        /**
         * Reports a size for the given tag, separately from onSuccess and onError.
         */
        void onSizeChanged(int tag, int size);
    }
}
