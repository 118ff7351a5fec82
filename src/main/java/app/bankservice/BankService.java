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

		public static BankService asInterface(IBinder binder) {
			BankService service;
			if (binder == null) {
				return null;
			}
			IInterface tryService = binder.queryLocalInterface("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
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
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					obtain.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
					this.remote.transact(4, obtain, obtain2, 0);
					obtain2.readException();
					return obtain2.readInt() != 0;
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
			}

			@Override
			public final byte[] transformData(byte[] data,String platform) throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					obtain.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
					obtain.writeByteArray(data);
					obtain.writeString(platform);
					this.remote.transact(7, obtain, obtain2, 0);
					obtain2.readException();
					return obtain2.createByteArray();
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
			}

			@Override
			public final IBinder asBinder() {
				return this.remote;
			}

			@Override
			public final boolean isSupported(String platform) throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					obtain.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
					obtain.writeString(platform);

					this.remote.transact(8, obtain, obtain2, 0);
					obtain2.readException();
					return obtain2.readInt() != 0;
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
			}

			@Override
			public final byte[] processData(byte[] data) throws RemoteException {
				Parcel obtain = Parcel.obtain();
				Parcel obtain2 = Parcel.obtain();
				try {
					obtain.writeInterfaceToken("cn.gov.pbc.tsm.client.mobile.android.bank.service.IServiceForBank");
					obtain.writeByteArray(data);
					this.remote.transact(2, obtain, obtain2, 0);
					obtain2.readException();
					return obtain2.createByteArray();
				} finally {
					obtain2.recycle();
					obtain.recycle();
				}
			}
		}
	}
}
