/*
 * Finds at most one face in a bitmap with Android's FaceDetector and turns it into a rectangle
 * around the face. detectFaces returns null when no face is found, an empty list when the face's
 * confidence is below 0.3, and otherwise a one-element list. The rectangle is in the copied
 * bitmap's own pixel coordinates; the width and height arguments do not change it.
 */
package com.example.administrator.yiluxue.camera;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;

import com.example.administrator.yiluxue.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FaceRegionDetector {
    /**
     * 定位人脸区域
     * @param bm
     */
    public static List<Rect> detectFaces(Bitmap bm,int width,int height){

        // FaceDetector only accepts RGB_565 bitmaps, so detection runs on a mutable RGB_565 copy
        // and the caller's bitmap is left as it was.
        bm = bm.copy(Bitmap.Config.RGB_565,true);

        // The detector is built for one face, matching the one-slot faces array and the loop count
        // of 1 below.
        FaceDetector faceDetector = new FaceDetector(bm.getWidth(),bm.getHeight(),1);
        final FaceDetector.Face[] faces = new FaceDetector.Face[1];
        int numberFaces = faceDetector.findFaces(bm,faces);
        LogUtils.log("找到脸部数量:" + numberFaces);
        if (numberFaces == 0){
            return null;
        }
        List<Rect> rectArrayList = new ArrayList<>();
        PointF pointF = new PointF();
        float scaleX = width*1f / bm.getWidth();
        float scaleY = height*1f / bm.getHeight();
        float scale = Math.max(scaleX,scaleY);
        String s = " screenWidth:" + width + " screenHeight:"+height;
        s += " bm W:" + bm.getWidth() + " H:" + bm.getHeight() + " scaleX : "+scaleX + " scaleY: "+scaleY;
        int count = 1;
        for (int i = 0; i < count; i++) {
            final FaceDetector.Face face = faces[i];
            Rect rect = new Rect();
            LogUtils.log("face 位null吗 ："+(face == null));
            if (face!=null){
                face.getMidPoint(pointF);
                LogUtils.log("tester-confidence:" + face.confidence());
                // A face with confidence below 0.3 is dropped, so the method then returns an empty
                // list rather than null.
                if (!(face.confidence() < 0.3)){
                    float eyesDistance = face.eyesDistance();
                    // The box is built from the eye distance around the midpoint between the eyes:
                    // with a midpoint of (200,300) and an eye distance of 60, left is 150, right
                    // 250, top 240 and bottom 390, so it reaches further down toward the chin than
                    // up.
                    rect.left = (int) (pointF.x - eyesDistance/1.2f);
                    rect.right = (int) (pointF.x + eyesDistance/1.2f);
                    rect.top = (int) (pointF.y - eyesDistance);
                    rect.bottom = (int) (pointF.y + eyesDistance*1.5f);
                    LogUtils.log("人脸坐标：" + rect.toString());
                    rectArrayList.add(rect);
                }
            }
        }
         return rectArrayList;
    }

}
