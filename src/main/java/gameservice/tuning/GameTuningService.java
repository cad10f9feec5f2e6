/*
 * Defines a Binder IPC contract for a game tuning service: performance level, frame-rate cap,
 * thermal limit, boost flag and a current-level query. It also provides the client plumbing that
 * turns an IBinder into this interface. asInterface returns the in-process implementation when
 * there is one; otherwise it wraps the binder in a proxy. The proxy writes the interface token and
 * arguments into a Parcel, transacts with a fixed code, then reads back an exception status and an
 * int result. If a transaction is not handled, the proxy retries the call on a static default
 * implementation when one is set.
 */
package gameservice.tuning;

import android.os.IInterface;
import android.os.RemoteException;

public interface GameTuningService extends IInterface {
  /**
   * Each method is a blocking two-way call that returns whatever int the remote side writes after
   * its exception status.
   */
  int setPerformanceLevel(int level) throws RemoteException;

  int setFrameRateCap(int frameRateCap) throws RemoteException;

  int setThermalLimit(int thermalLimit) throws RemoteException;

  int getCurrentLevel() throws RemoteException;

  int setBoostEnabled(boolean enabled) throws RemoteException;

  /**
   * The class is abstract: it supplies only asInterface and getDefault, so a concrete subclass
   * must provide the service methods and asBinder.
   */
  public static abstract class GameTuningServiceStub extends android.os.Binder
      implements GameTuningService {
    /**
     * Cast an IBinder object into an com.enhance.gameservice.IGameTuningService interface,
     * generating a proxy if needed.
     */
    public static GameTuningService asInterface(android.os.IBinder obj) {
      // A null binder yields null rather than a proxy, so callers must null-check the result.
      if (obj == null) {
        return null;
      }
      // queryLocalInterface finds an implementation only for a binder registered in this process
      // under this exact descriptor, which skips Parcel marshalling entirely.
      android.os.IInterface iin =
          obj.queryLocalInterface("com.enhance.gameservice.IGameTuningService");
      if (((iin != null) && (iin instanceof GameTuningService))) {
        return ((GameTuningService) iin);
      }
      // Any other binder is remote, so every call goes through transact.
      return new GameTuningServiceProxy(obj);
    }

    /**
     * Returns the fallback used for unhandled transactions. It is null until
     * GameTuningServiceProxy.instance is assigned, and nothing in this class assigns it.
     */
    public static GameTuningService getDefault() {
      return GameTuningServiceProxy.instance;
    }

    private static class GameTuningServiceProxy implements
        GameTuningService {
      private android.os.IBinder remote;

      /**
       * A single static shared by all proxies, read through getDefault.
       */
      public static GameTuningService instance;

      @Override
      public android.os.IBinder asBinder() {
        return remote;
      }

      GameTuningServiceProxy(android.os.IBinder remote) {
        this.remote = remote;
      }

      public int setPerformanceLevel(int level) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          // The token is written first in every method and must match the descriptor the service
          // checks before it reads the arguments.
          _data.writeInterfaceToken("com.enhance.gameservice.IGameTuningService");
          _data.writeInt(level);
          // Code 1 selects this method and flag 0 makes the call synchronous. The codes (2 frame
          // cap, 3 thermal, 4 current level, 5 boost) must match the service's dispatch. A false
          // return means the code was not handled, and the call is reissued on the default
          // implementation when one exists.
          if (!remote.transact(1, _data, _reply, 0)) {
            if (GameTuningServiceStub.getDefault()!=null){
              return GameTuningServiceStub.getDefault().setPerformanceLevel(level);
            }
          }
          // readException rethrows any exception the service reported. The int result follows it
          // in the reply.
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          // Both parcels return to the pool whether the call returned, threw or took the fallback
          // path.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      public int setFrameRateCap(int frameRateCap) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken("com.enhance.gameservice.IGameTuningService");
          _data.writeInt(frameRateCap);
          if (!remote.transact(2, _data, _reply, 0)) {
            if (GameTuningServiceStub.getDefault()!=null){
              return GameTuningServiceStub.getDefault().setFrameRateCap(frameRateCap);
            }
          }
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      public int setThermalLimit(int thermalLimit) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken("com.enhance.gameservice.IGameTuningService");
          _data.writeInt(thermalLimit);
          if (!remote.transact(3, _data, _reply, 0)) {
            if (GameTuningServiceStub.getDefault()!=null){
              return GameTuningServiceStub.getDefault().setThermalLimit(thermalLimit);
            }
          }
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      public int getCurrentLevel() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken("com.enhance.gameservice.IGameTuningService");
          // This call has no arguments, so only the token is sent.
          if (!remote.transact(4, _data, _reply, 0)) {
            if (GameTuningServiceStub.getDefault()!=null){
              return GameTuningServiceStub.getDefault().getCurrentLevel();
            }
          }
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      public int setBoostEnabled(boolean enabled) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken("com.enhance.gameservice.IGameTuningService");
          // Booleans travel as int 1 for true and 0 for false.
          _data.writeInt(((enabled) ? (1) : (0)));
          if (!remote.transact(5, _data, _reply, 0)) {
            if (GameTuningServiceStub.getDefault()!=null){
              return GameTuningServiceStub.getDefault().setBoostEnabled(enabled);
            }
          }
          _reply.readException();
          _result = _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
  }
}
