package core2.maz.com.core2.data.api.mazapiclient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A 2xx body goes to onSuccess; an HTTP error or a failed call goes to onError.
 */
public abstract class MazConnectAPICallback<T> implements Callback<T> {

    public abstract void onSuccess(T response);

    public abstract void onError(String error);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // isSuccessful means a 2xx code; the body may still be null.
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onError(response.code() + " " + response.message());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // String.valueOf turns a throwable with no message into the text "null", not null.
        onError(String.valueOf(t.getMessage()));
    }
}
