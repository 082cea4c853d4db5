/*
 * Keeps three parallel lists (names, addresses, devices) that share one index per row and binds
 * them into rows inflated from bluetooth_device_item. Rows come in one at a time through the
 * two-argument add, which notifies each insert, or in a batch through the three-argument add
 * followed by one addComplete. A row tap hands this adapter and the position read at click time to
 * the listener, which can look up the row's address with getAddress. The delete button goes
 * through removePaired, which updates all three lists and then the listener.
 */
package connection;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatia.babara.ataxx.R;

import java.util.ArrayList;

/**
 * Rows of devices for the join dialog: a tap asks the listener to connect; paired rows carry their
 * device and a button that removes the bond and reports how many rows are left.
 */
public class BluetoothDeviceListAdapter extends RecyclerView.Adapter<BluetoothDeviceListAdapter.ViewHolder> {
    /**
     * getItemCount reads this list's size, so every add, clear and remove touches all three lists
     * together to keep one index per row.
     */
    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<String> addresses = new ArrayList<>();
    /**
     * A null entry marks a row with nothing to unbond: its delete button is hidden and
     * removePaired ignores it.
     */
    private final ArrayList<BluetoothDevice> devices = new ArrayList<>();
    private final BluetoothDeviceListAdapterListener listener;

    public BluetoothDeviceListAdapter(BluetoothDeviceListAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Stores a row with no device and announces it at the new last index, e.g. a fourth row is
     * inserted at position 3.
     */
    public void add(String name, String address) {
        add(name, address, null);
        notifyItemInserted(names.size() - 1);
    }

    /**
     * Sends no notification; after a run of these calls, addComplete must follow or the new rows
     * are not drawn.
     */
    public void add(String name, String address, BluetoothDevice device) {
        names.add(name);
        addresses.add(address);
        devices.add(device);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addComplete() {
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clear() {
        names.clear();
        addresses.clear();
        devices.clear();
        notifyDataSetChanged();
    }

    public String getAddress(int position) {
        return addresses.get(position);
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bluetooth_device_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.nameText.setText(names.get(position));
        holder.addressText.setText(addresses.get(position));
        // A null address collapses the address line instead of leaving an empty gap.
        holder.addressText.setVisibility(addresses.get(position) != null ? View.VISIBLE : View.GONE);
        holder.deleteButton.setVisibility(devices.get(position) != null ? View.VISIBLE : View.GONE);
    }

    private void removePaired(int position) {
        // getBindingAdapterPosition gives NO_POSITION when the holder is no longer bound to a row.
        if (position == RecyclerView.NO_POSITION || devices.get(position) == null) {
            return;
        }
        // Any reflective failure is swallowed, and the row is removed whether or not the bond was
        // removed.
        try {
            // removeBond is hidden from the public SDK
            devices.get(position).getClass().getMethod("removeBond").invoke(devices.get(position));
        } catch (ReflectiveOperationException ignored) {
        }
        // The same index comes out of all three lists before notifyItemRemoved, so RecyclerView
        // animates just that row.
        names.remove(position);
        addresses.remove(position);
        devices.remove(position);
        notifyItemRemoved(position);
        // The count is taken after removal: 3 rows with one deleted reports 2, and 0 once the last
        // row is gone.
        listener.onBluetoothDeviceListAdapterDeletePairedDevice(getItemCount());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView addressText;
        final ImageButton deleteButton;

        ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.text_device_name);
            addressText = view.findViewById(R.id.text_device_address);
            deleteButton = view.findViewById(R.id.button_delete_device);
            // The position is read at click time, so it stays correct after earlier rows are
            // removed; it is passed on unchecked and may be NO_POSITION.
            view.setOnClickListener(v -> listener.onBluetoothDeviceListAdapterConnectDevice(
                    BluetoothDeviceListAdapter.this, getBindingAdapterPosition()));
            deleteButton.setOnClickListener(v -> removePaired(getBindingAdapterPosition()));
        }
    }

    /**
     * The connect callback receives the adapter so the listener can call getAddress with the
     * position it is given.
     */
    public interface BluetoothDeviceListAdapterListener {
        void onBluetoothDeviceListAdapterConnectDevice(BluetoothDeviceListAdapter adapter, int position);

        /** Reports the rows left after a paired device was removed. */
        void onBluetoothDeviceListAdapterDeletePairedDevice(int rowsLeft);
    }
}
