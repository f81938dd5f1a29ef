/*
 * Keeps a per-device identifier in two stores that can restore each other. One is a
 * SharedPreferences entry under "md5|kgame". The other is an AES-encrypted file at <external
 * storage>/XfGame/<APPID>/<PACKAGEID>/XfGameUserData. getDeviceUin uses the preference value
 * first, then the file, and otherwise generates a new MD5 value. It writes back whichever store
 * was missing. removeDeviceUin clears both stores, so the next call generates a new identifier.
 */
package com.xf.login.utlis;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.xf.login.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Date;

public class XfUserDataUtlis {

    private static String FILE_NAME="XfGameUserData";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Returns 32 lowercase hex characters from 16 secure random bytes. The mask & 0xff stops
     * negative bytes from sign-extending, so byte -1 prints as "ff" rather than "ffffffff".
     */
    private static String randomHex(){
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String getDeviceUin(Context context){
        String DeviceUin="";
        // When the preference exists, its value wins over the file. The file is only rewritten
        // when ReadUserData yields "", meaning it is missing or unreadable.
        if (SPUtils.contains(context,"md5|kgame")){
            DeviceUin+= SPUtils.get(context,"md5|kgame","");
            if (TextUtils.isEmpty(ReadUserData())){
                WriteUserData(DeviceUin);
            }
        }else {
            if (TextUtils.isEmpty(ReadUserData())){
                // The hash input combines the device id, the current time in milliseconds and 32
                // random hex characters.
                DeviceUin=MD5Utlis.MD5(Constant.DEVICEID(context)+String.valueOf(new Date().getTime())+randomHex());
                WriteUserData(DeviceUin);
            }else {
                DeviceUin=ReadUserData();
            }
            // Stores the value so that later calls take the first branch and skip reading the
            // file.
            SPUtils.put(context,"md5|kgame",DeviceUin);
        }
        return DeviceUin;
    }

    public static void removeDeviceUin(Context context){
        SPUtils.remove(context,"md5|kgame");
        // This path must match the one built in WriteUserData and ReadUserData.
        File file=new File(getSDPath()+"/XfGame"+"/"+Constant.APPID+"/"+ Constant.PACKAGEID+"/"+FILE_NAME);
        if (file.exists() && file.isFile()){
            file.delete();
        }
    }

    /**
     * Creates the directories, replaces any existing file and writes the encrypted text.
     * IOExceptions are only printed, so getDeviceUin still returns its value even when nothing was
     * written.
     */
    private static void WriteUserData(String data){
        File directory=new File(getSDPath()+"/XfGame"+"/"+Constant.APPID+"/"+ Constant.PACKAGEID+"/");
        if (!directory.exists()){
            directory.mkdirs();
        }
        File file =new File(getSDPath()+"/XfGame"+"/"+Constant.APPID+"/"+ Constant.PACKAGEID+"/"+FILE_NAME);
        if (file.exists()){
            file.delete();
        }
        try {
            file.createNewFile();
            FileOutputStream fileOutputStream=new FileOutputStream(file);
            try {
                fileOutputStream.write(AESUtils3.encrypt(data).getBytes());
            } finally {
                fileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String ReadUserData(){
        try (FileReader fileReader = new FileReader(getSDPath() + "/XfGame" + "/" + Constant.APPID + "/" + Constant.PACKAGEID + "/" + FILE_NAME);
             BufferedReader bufferedReader = new BufferedReader(fileReader)) {
            // Only the first line is read and decrypted. Any FileNotFoundException or IOException
            // results in "".
            return AESUtils3.decrypt(bufferedReader.readLine());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String getSDPath(){
        File sdDir=null;
        boolean sdCardExist= Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist){
            sdDir=Environment.getExternalStorageDirectory();
        }
        // When storage is not mounted, this returns "", so the paths become absolute paths
        // starting with "/XfGame".
        return sdDir==null?"":sdDir.toString();
    }

}
