package com.bribetix.iot.network.volley;

import java.util.List;

/**
 * The old platform's recorders (NFC loggers) of an account, each with the record files uploaded for
 * it, a file's content in Base64.
 */
public class RecordListModelOld {

    public boolean success;
    public List<Recorder> result;

    public boolean isSuccess() {
        return success;
    }

    public List<Recorder> getResult() {
        return result;
    }

    public static class Recorder {
        public String hardid;
        public String name;
        public List<RecordFile> files;

        public String getHardid() {
            return hardid;
        }

        public String getName() {
            return name;
        }

        public List<RecordFile> getFiles() {
            return files;
        }
    }

    public static class RecordFile {
        public String fileName;
        public String content;

        public String getFileName() {
            return fileName;
        }

        public String getContent() {
            return content;
        }
    }
}
