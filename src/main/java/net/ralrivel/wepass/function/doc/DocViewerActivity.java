/*
 * Full-screen activity that hosts a DocumentView and shows the document named by the intent extras
 * filePath, tempPath, fileFormat and fileName. Showing starts when the window gains focus, not in
 * onCreate. Resume, pause and destroy are passed on to the view.
 */
package net.ralrivel.wepass.function.doc;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import net.ralrivel.wepass.function.doc.documentview.DocumentView;

public class DocViewerActivity extends Activity {

    private DocumentView mDocumentView;
    /**
     * Becomes true once any file, web or image show callback fires; until then, every focus gain
     * sets a new listener and calls view again.
     */
    private boolean isShowSuccess = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDocumentView = new DocumentView(this);
        setContentView(mDocumentView);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !isShowSuccess) {
            mDocumentView.setListener(new DocumentView.Listener() {
                @Override
                public void onShowFile(String fileName, String tempFileName) {
                    DocViewerActivity.this.onShowSuccess();
                }

                @Override
                public void onShowWeb(String url) {
                    DocViewerActivity.this.onShowSuccess();
                }

                @Override
                public void onShowImage(String fileName, boolean result) {
                    DocViewerActivity.this.onShowSuccess();
                }

                @Override
                public boolean onInfo(int what, String extra) {
                    return false;
                }
            });
            // Any missing extra is passed to the view as null.
            mDocumentView.view(getIntent().getStringExtra("filePath"), getIntent().getStringExtra("tempPath"), getIntent().getStringExtra("fileFormat"), getIntent().getStringExtra("fileName"));
        }
    }

    private void onShowSuccess() {
        isShowSuccess = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDocumentView.onResume();
    }

    @Override
    protected void onPause() {
        // The view is paused before the activity's own pause runs.
        mDocumentView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed before the activity's own teardown runs.
        mDocumentView.onDestroy();
        super.onDestroy();
    }
}
