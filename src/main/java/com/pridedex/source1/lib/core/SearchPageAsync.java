package com.pridedex.source1.lib.core;

import android.os.AsyncTask;

/**
 * One page call of the extractor (a search, or a later page of it) run off the main thread, in
 * the manner of GetChannelMoreAsync: the answer is {json, next-page token}, or on failure the
 * message alone; the page goes to the subclass on the main thread.
 */
abstract class SearchPageAsync extends AsyncTask<Void, Void, Object[]> {
    final String url;
    final Object nextPage;
    final boolean more;
    TYPE type;

    SearchPageAsync(String url, Object nextPage, boolean more) {
        this.url = url;
        this.nextPage = nextPage;
        this.more = more;
    }

    abstract Object[] call(LibService lib) throws Exception;

    abstract void onPage(String json, Object nextPage);

    abstract void onFailed(Exception err);

    @Override
    public Object[] doInBackground(Void... voids) {
        if (!LibService.get().initLibSuccess) {
            type = TYPE.LIB_FAILED;
            return null;
        }
        if (more && nextPage == null) {
            type = TYPE.NEXTPAGE_NULL;
            return null;
        }
        try {
            type = TYPE.SUCCESS;
            return call(LibService.get());
        } catch (Exception e) {
            type = TYPE.FAILED;
            return new Object[]{LibService.createMessage(e)};
        }
    }

    @Override
    public void onPostExecute(Object[] o) {
        super.onPostExecute(o);
        switch (type) {
            case SUCCESS:
                if (o == null) {
                    onFailed(new Exception(getClass().getSimpleName() + " result is null"));
                    break;
                }
                try {
                    onPage((String) o[0], o[1]);
                } catch (Exception e) {
                    onFailed(new Exception(LibService.createMessage(e)));
                }
                break;
            case FAILED:
                onFailed(new Exception(String.valueOf(o[0])));
                break;
            case NEXTPAGE_NULL:
                onFailed(new Exception(getClass().getSimpleName() + " nextPage is null"));
                break;
            case LIB_FAILED:
                onFailed(new Exception(LibService.get().getMessageInitLibFailed()));
                break;
        }
    }

    public enum TYPE {
        SUCCESS,
        FAILED,
        LIB_FAILED,
        NEXTPAGE_NULL
    }
}
