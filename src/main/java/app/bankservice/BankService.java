/*
 * Defines a four-operation Binder IPC contract (a readiness check, a platform support check and
 * two byte-array calls) and the client-side plumbing to reach it. asInterface returns the
 * same-process implementation when one is registered under the interface descriptor, and otherwise
 * wraps the binder in a proxy. Each proxy method writes the descriptor and its arguments into a
 * Parcel and sends them under a fixed transaction code. It then rethrows any remote exception,
 * reads the result and recycles both Parcels.
 */
package app.bankservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BankService extends IInterface {

	boolean isReady() throws RemoteException;

	byte[] transformData(byte[] data,String platform) throws RemoteException;

	boolean isSupported(String platform) throws RemoteException;

	byte[] processData(byte[] data) throws RemoteException;

	abstract class BankServiceStub extends Binder implements BankService {

		/**
		 * A null binder yields null, so callers must check the result before use.
		 */
		public static BankService asInterface(IBinder binder) {
			BankService service;
			if (binder == null) {
				return null;
			}
			// A non-null result means the binder is a Binder in this process that registered
			// itself under this descriptor.
			IInterface tryService = binder.queryLocalInterface("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
			// A local interface that is not a BankService is treated like a remote one and wrapped
			// in the proxy.
			if (tryService == null || !(tryService instanceof BankService)) {
				service = new BankServiceProxy(binder);
			}else{
				service = (BankService) tryService;
			}
			return service;
		}

		private static final class BankServiceProxy implements BankService {
			private IBinder remote;

			BankServiceProxy(IBinder iBinder) {
				this.remote = iBinder;
			}

			@Override
			public final boolean isReady() throws RemoteException {
				Parcel request = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					request.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
					// Codes 4, 7, 8 and 2 and the order of written arguments must match what the
					// receiving side reads; flag 0 makes a two-way call that blocks until the
					// reply arrives.
					this.remote.transact(4, request, reply, 0);
					// Rethrows an exception written by the remote side before any result is read.
					reply.readException();
					// Booleans travel as ints, and any non-zero value reads as true.
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					request.recycle();
				}
			}

			@Override
			public final byte[] transformData(byte[] data,String platform) throws RemoteException {
				Parcel request = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					request.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
					// The array goes before the string, and the receiving side must read them in
					// this order.
					request.writeByteArray(data);
					request.writeString(platform);
					this.remote.transact(7, request, reply, 0);
					reply.readException();
					// createByteArray yields null when the remote side wrote a null array.
					return reply.createByteArray();
				} finally {
					reply.recycle();
					request.recycle();
				}
			}

			@Override
			public final IBinder asBinder() {
				return this.remote;
			}

			@Override
			public final boolean isSupported(String platform) throws RemoteException {
				Parcel request = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					request.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
					request.writeString(platform);

					this.remote.transact(8, request, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					request.recycle();
				}
			}

			@Override
			public final byte[] processData(byte[] data) throws RemoteException {
				Parcel request = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					request.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
					request.writeByteArray(data);
					this.remote.transact(2, request, reply, 0);
					reply.readException();
					return reply.createByteArray();
				} finally {
					reply.recycle();
					request.recycle();
				}
			}
		}
	}
}
