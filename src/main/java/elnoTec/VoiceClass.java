/*
 * Wraps an iFlytek SpeechRecognizer for dictation, one session at a time. voiceaction clears the
 * text from earlier sessions, applies the settings in setParam and starts listening with
 * mRecognizerListener. Each onResult callback records whether it is the last one and hands the
 * result to printResult. printResult stores the parsed text under the result's "sn" value and
 * joins all stored pieces. controlvoice sends the joined text to CheckDevice.SetVoice only for the
 * final result. destroy cancels and releases the recognizer.
 */
package elnoTec;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.example.ekong.CommonTools;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;

import ekong.fest.ekong.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音管理类
 **/

public class VoiceClass {
    public Context mContext;
    private String TAG="MyVoice";
    private SpeechRecognizer mIat;
    private RecognizerDialog mIatDialog;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults= new LinkedHashMap<>();
    /**
     * Sent as the result format in setParam and checked again in onResult; any value other than
     * "json" means printResult never runs.
     */
    private String resultType = "json";
    /**
     * Set from the last-result flag of each callback; 1 marks the final result of a session.
     */
    private int flag = 0;

public VoiceClass(Context context){
    mContext=context;
    // The recognizer and the dialog share the same init listener, which does nothing with the init
    // code.
    mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
    mIatDialog = new RecognizerDialog( mContext, mInitListener);
}

    public void voiceaction(){
    // Without this, pieces from the previous session would stay in the map and be joined in front
    // of the new text.
    mIatResults.clear();
    // Settings are applied again for every session, so a language saved under "Lanuageinfor" takes
    // effect on the next call.
    setParam();
        int ret = mIat.startListening(mRecognizerListener);
        // A failed start shows a string resource as a toast instead of the prompt to speak.
        if (ret != ErrorCode.SUCCESS) {
            CommonTools.Show_Toast(mContext.getResources().getString(R.string.encrypt_password_open_fail),mContext);
        } else {
            if(null != mContext) {
                Toast.makeText(mContext, "请开始讲话,松开即执行", Toast.LENGTH_SHORT).show();
            }
        }
}//voiceaction

    private InitListener mInitListener= new InitListener() {
        @Override
        public void onInit(int code) {
        }
    };

/**
 * 听写监听器
 * */

    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
        }

        @Override
        public void onBeginOfSpeech() {
            Log.d(TAG, "开始说话");
        }

        @Override
        public void onEndOfSpeech() {
            Log.d(TAG, "结束说话");
        }

        @Override
        public void onResult(RecognizerResult wsresult, boolean b) {
            Log.d(TAG, wsresult.getResultString());
            // This must be set before printResult, because controlvoice adds to it. For example, a
            // final result gives 1 here and 2 there.
            flag = b ? 1 : 0;
            if(resultType.equals("json")){
                printResult(wsresult);
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            Log.d(TAG, speechError.getPlainDescription(true));

        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
        }
    };

    private void printResult(RecognizerResult results) {

        // If the JSON cannot be parsed, sn stays null and the text is stored under the null key,
        // which HashMap accepts.
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A repeated sn replaces the earlier text but keeps its first place in the LinkedHashMap,
        // so the joined order stays the order of first arrival.
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        controlvoice(resultBuffer.toString());
    }

    public void destroy() {
        if( null != mIat ){
            mIat.cancel();
            mIat.destroy();
        }
    }

    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, resultType);
        // "china" and "english" pick Mandarin or US English; any other stored value falls back to
        // zh_cn.
        String Lanuageinfor= CommonTools.getData(mContext,"Lanuageinfor");
        if(Lanuageinfor.equals("china")){
            mIat.setParameter(SpeechConstant.LANGUAGE,"zh_cn");

        }else if(Lanuageinfor.equals("english")){
            mIat.setParameter(SpeechConstant.LANGUAGE,"en_us");
        }else {
            mIat.setParameter(SpeechConstant.LANGUAGE,"zh_cn");

        }
        // 设置语音前端点
        mIat.setParameter(SpeechConstant.VAD_BOS, "4000");
        // 设置语音后端点
        mIat.setParameter(SpeechConstant.VAD_EOS, "1000");
        // 设置标点符号
        mIat.setParameter(SpeechConstant.ASR_PTT, "1");
        // 设置音频保存格式和路径
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // The session audio is written as a wav file under the msc folder of external storage.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory()+"/msc/iat.wav");
    }


    private void controlvoice(String s) {
        // Only the final result of a session forwards the full text; partial results are
        // kept until then.
        flag++;
        // Worked through: a partial result gives 0 + 1 = 1 and nothing is sent; the final result
        // gives 1 + 1 = 2, so the text is sent and flag goes back to 0.
        if (flag>=2) {
            flag = 0;
            // A new CheckDevice is built for each final result and receives the full joined text.
            CheckDevice cg = new CheckDevice(mContext);
            cg.SetVoice(s);
        }
    }
}
