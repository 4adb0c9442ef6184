/*
 * Static helpers for OpenGL ES 2.0 setup: reporting the device's supported ES major version,
 * compiling vertex and fragment shaders, linking them into a program, and loading shader sources
 * and textures from the app's assets. The asset-based methods read a Context stored by setContext,
 * so setContext must be called first; without it they log and return -1 or null. Shader text flows
 * from loadShaderFromFile through createProgramHandle(String,String) into loadShader and
 * createProgramHandle(int,int). A compile or link failure deletes the GL object and ends in a
 * RuntimeException. The GLES20 calls need a current GL context on the calling thread.
 */
package com.gl.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.IntBuffer;
import java.text.Format;

public class GlUtils {

    /**
     * Returns 2 when the device reports ES 2.0 or later and 1 otherwise; for example a
     * reqGlEsVersion of 0x30000 still yields 2, since only the >= comparison is made.
     */
    public static int getGLSupport(Context context) {
        final ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo =
                activityManager.getDeviceConfigurationInfo();
        // 0x20000 is OpenGL ES 2.0
        final boolean supportsEs2 =
                configurationInfo.reqGlEsVersion >= 0x20000;
        if (supportsEs2) {
            return 2;
        } else {
            return 1;
        }
    }
    /**
     * Shared by loadShaderFromFile and loadTexture for asset access; it stays null until
     * setContext runs, and being static it holds whichever Context was passed last.
     */
    private static Context context;
    public static void setContext(Context context)
    {
        GlUtils.context = context;
    }
    /**
     * Compiles one shader of the given stage and returns its non-zero GL name, or throws. Any
     * stage other than GL_VERTEX_SHADER is labelled as a fragment shader in the log and error
     * text.
     */
    public static int loadShader(String shaderCode, int shaderstage){
        String shaderName = "";
        if (shaderstage == GLES20.GL_VERTEX_SHADER)
        {
            shaderName = "GL_VERTEX_SHADER";
        }
        else
        {
            shaderName = "GL_FRAGMENT_SHADER";
        }
        int shaderID = GLES20.glCreateShader(shaderstage);
        // glCreateShader returns 0 on failure, which skips compilation and falls through to the
        // exception below.
        if (shaderID != 0)
        {
            GLES20.glShaderSource(shaderID, shaderCode);
            GLES20.glCompileShader(shaderID);
            int []status=new int[1];
            GLES20.glGetShaderiv(shaderID, GLES20.GL_COMPILE_STATUS,status,0);
            // On a failed compile the info log and its length are logged, then the shader is
            // deleted and the ID zeroed so the shared check below throws.
            if(status[0]==GLES20.GL_FALSE)
            {
                Log.e("Shader Info Log",GLES20.glGetShaderInfoLog(shaderID));
                IntBuffer logLength = BufferUtils.allocIntBuffer(64);
                GLES20.glGetShaderiv(shaderID, GLES20.GL_INFO_LOG_LENGTH, logLength);
                Log.e("Error compiling shader",shaderName+"-->"+logLength.get(0));
                GLES20.glDeleteShader(shaderID);
                shaderID=0;
            }
        }
        if (shaderID == 0)
        {
            throw new RuntimeException("Error creating "+shaderName);
        }
        return shaderID;
    }
    /**
     * Links the two compiled shaders into a program and returns its name; a failed link logs the
     * program info log, deletes the program and throws, the same outcome as a zero from
     * glCreateProgram.
     */
    public static int createProgramHandle(int vId,int fId)
    {
        int id=GLES20.glCreateProgram();
        if(id!=0)
        {
            GLES20.glAttachShader(id,vId);
            GLES20.glAttachShader(id, fId);
            GLES20.glLinkProgram(id);
            int []status=new int[1];
            GLES20.glGetProgramiv(id, GLES20.GL_LINK_STATUS,status,0);
            if(status[0]==GLES20.GL_FALSE) {

                IntBuffer logLength = BufferUtils.allocIntBuffer(16);
                GLES20.glGetProgramiv(id, GLES20.GL_INFO_LOG_LENGTH, logLength);
                Log.e("Error in program linking ",GLES20.glGetProgramInfoLog(id));
                Log.e("Error linking program-->", "error-->" + logLength.get(0));
                GLES20.glDeleteProgram(id);
                id = 0;
            }

        }
        if(id==0)
        {
            throw new RuntimeException("Error creating program.");
        }
        return id;
    }
    /**
     * Deleting both shaders right after linking is allowed because GL only marks attached shaders
     * for deletion and frees them together with the program.
     */
    public static int createProgramHandle(String vshaderCode,String fshaderCode)
    {
        int vId=loadShader(vshaderCode,GLES20.GL_VERTEX_SHADER);
        int fId=loadShader(fshaderCode,GLES20.GL_FRAGMENT_SHADER);
        int id=createProgramHandle(vId,fId);
        GLES20.glDeleteShader(vId);
        GLES20.glDeleteShader(fId);
        Log.d("Shader","Created Program Successfully with pId-->"+id);
        return id;
    }
    /**
     * Returns a linked program name built from two asset paths, or -1 when no Context has been
     * set.
     */
    public static int loadShaderFromFile(String vshaderFilName,String fshaderFileName)
    {
        if(context==null)
        {
            Log.e("Error in context","use-setContext for glutils");
            return -1;
        }
        String vShaderCode=RawResourceReader.readTextFileFromAssets(context,vshaderFilName);
        String fshaderCode=RawResourceReader.readTextFileFromAssets(context,fshaderFileName);
        return createProgramHandle(vShaderCode,fshaderCode);
    }
    /**
     * The bitmap is recycled after upload, since the Texture constructor is called with
     * shouldRecycle true; returns null when setContext was not called.
     */
    public static Texture loadTexture(String file)
    {
        Log.v("loadingTexture",file);
        if(context==null)
        {
            Log.e("Error in context","use-setContext for glutils");
            return null;
        }
        return new Texture(context,file,true);
    }
    public static Texture createTexture(int w,int h, Format format){
        return null;
    }
}
