/*
 * Binds a list of plain objects to rows of one fixed kind chosen at construction: kind 4 treats
 * each item as an OrderProductModel and shows its image, price, name, variant details and a tinted
 * type indicator; kind 5 treats each item as an OrderDataModel and shows customer, store and
 * address, with taps that open the dialer or the help chat. getItemViewType returns the
 * constructor value for every position, so onCreateViewHolder and onBindViewHolder both switch on
 * that one value. The list must hold only the model class matching that value, or the cast in
 * onBindViewHolder throws ClassCastException. Both kinds inflate the same layoutId, so that layout
 * must contain the ids the chosen holder looks up.
 */
package com.dornerio.driver.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dornerio.driver.R;
import com.dornerio.driver.order.ImageAssetsModel;
import com.dornerio.driver.order.OrderDataModel;
import com.dornerio.driver.order.OrderProductModel;
import com.dornerio.driver.support.HelpLiveChatActivity;
import com.dornerio.driver.utils.UtilMethods;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EcomProductRiderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    ArrayList<Object> cruzoArrayList;
    int layoutId;
    private final OnEComItemClickListener listener;
    private int layoutManager;
    int index = 0;

    /**
     * Row kind used for every position; the default is always replaced by the constructor
     * argument, and only 4 and 5 produce a holder.
     */
    int viewType = 1;

    /**
     * Prefix put before every price; the constructor replaces this default with the caller's
     * value.
     */
    String currencyStr = "₹";


    /**
     * The caller's list is kept by reference, so later changes to it show up once the caller
     * notifies the adapter.
     */
    public EcomProductRiderAdapter(Context context, String currencyStr, ArrayList<Object> cruzoArrayList, int layoutId, int viewType, OnEComItemClickListener listener) {
        this.context =context;
        this.cruzoArrayList=cruzoArrayList;
        this.layoutId =layoutId;
        this.viewType =viewType;
        this.listener=listener;
        this.layoutManager =1;

        this.currencyStr=currencyStr;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same layout is inflated whatever the kind; only the holder class that reads its ids
        // differs, and any kind other than 4 or 5 leaves the holder null.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId,parent, false);
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {

            // order product row
            case 4:
                holder=new OrderItemListViewHolder(itemView);
                break;
            // completed order summary
            case 5:
                holder=new CompleteOrderViewHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Position is ignored, so all rows share one kind and the RecyclerView recycles every
        // holder across every row.
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()){

            case 4:
                OrderItemListViewHolder itemViewHolder=(OrderItemListViewHolder) holder;
                OrderProductModel orderProductModel =(OrderProductModel)cruzoArrayList.get(position);

                // With several images, the first one flagged primary is loaded using the
                // notification icon as placeholder and error image; if none is flagged, the first
                // image is loaded with no_image instead. For example, images [A, B(primary),
                // C(primary)] load B. A single image is loaded directly.
                if (orderProductModel.getProductID().getImages()!=null && orderProductModel.getProductID().getImages().size()>0){
                    if (orderProductModel.getProductID().getImages().size()>1){
                        boolean isPrimary=false;
                        for (ImageAssetsModel imageAssetsModel : orderProductModel.getProductID().getImages()){
                                if (imageAssetsModel.isPrimary()){
                                    isPrimary=true;

                                    Picasso.get().load(imageAssetsModel.getImage())

                                            .placeholder(R.drawable.app_notification_icon)
                                            .error(R.drawable.app_notification_icon)
                                            .into(itemViewHolder.itemImage);
                                    // Stops at the first primary image so later flagged images do
                                    // not start further loads into the same view.
                                    break;
                                }

                        }

                        if (!isPrimary){
                            Picasso.get().load(orderProductModel.getProductID().getImages().get(0).getImage())

                                    .placeholder(R.drawable.no_image)
                                    .error(R.drawable.no_image)
                                    .into(itemViewHolder.itemImage);
                        }

                    }else {
                        Picasso.get().load(orderProductModel.getProductID().getImages().get(0).getImage())

                                .placeholder(R.drawable.no_image)
                                .error(R.drawable.no_image)
                                .into(itemViewHolder.itemImage);

                    }

                }else {

                    // With no images the fallback is set directly, without going through Picasso.
                    itemViewHolder.itemImage.setImageDrawable(context.getResources().getDrawable(R.drawable.no_image));
                }

                // Both branches are needed because holders are recycled: a holder last used for
                // the final row would otherwise keep its divider hidden when reused higher up.
                if (position==cruzoArrayList.size()-1){
                    itemViewHolder.divideView.setVisibility(View.GONE);
                }else {
                    itemViewHolder.divideView.setVisibility(View.VISIBLE);
                }
                // The sell price arrives as a string and is parsed to a double, then formatted to
                // two decimals after the currency and two spaces, so "45.5" becomes "₹  45.50". A
                // non-numeric price throws NumberFormatException and a null one throws
                // NullPointerException.
                itemViewHolder.itemPrice.setText(currencyStr+"  "+String.format("%.2f" , Double.parseDouble(orderProductModel.getInventoryID().getSellPrice())));

                itemViewHolder.titleTextView.setText(UtilMethods.capitalize(orderProductModel.getProductID().getProductName()));
                // The description line is always hidden for product rows.
                itemViewHolder.descriptionTextView.setVisibility(View.GONE);


                // Add-on lines are appended only when a non-empty size exists; a missing size shows
                // as empty. The quantity line is always appended. Example: size "Large", one add-on
                // "Sauce" with "Mint", quantity 2 gives "Large\nSauce : Mint\n<qty label> 2".
                String quantitySizeStr=orderProductModel.getVariantID().getSize()!=null ? orderProductModel.getVariantID().getSize() : "";
                if (orderProductModel.getVariantID().getSize()!=null && !orderProductModel.getVariantID().getSize().matches("") && orderProductModel.getVariantAddons()!=null && orderProductModel.getVariantAddons().size()>0){
                    for (int i=0;i<orderProductModel.getVariantAddons().size();i++){
                        quantitySizeStr+="\n"+orderProductModel.getVariantAddons().get(i).getName()+" : "+orderProductModel.getVariantAddons().get(i).getAddOns();
                    }
                }
                // The localized quantity label and the quantity end the text on their own line,
                // even when the size is empty, in which case the text starts with a newline.
                quantitySizeStr+="\n"+context.getResources().getString(R.string.qty)+" "+orderProductModel.getQuantity();




                itemViewHolder.quantitySizeTextView.setText(quantitySizeStr);



                // The indicator is shown only for a non-null, non-empty type. The trimmed type is
                // compared without case against five labels, so " Non-Veg " picks non_veg_color,
                // and any unknown label keeps the none_color default.
                if (orderProductModel.getVariantID().getType()!=null &&!orderProductModel.getVariantID().getType().matches("")){
                    itemViewHolder.vegTypeimageIndicator.setVisibility(View.VISIBLE);
                    int color = context.getResources().getColor(R.color.none_color);

                    if (orderProductModel.getVariantID().getType().trim().equalsIgnoreCase("veg")){
                        color = context.getResources().getColor(R.color.veg_color);
                    }else if (orderProductModel.getVariantID().getType().trim().equalsIgnoreCase("non-veg")){
                        color = context.getResources().getColor(R.color.non_veg_color);
                    }else if (orderProductModel.getVariantID().getType().trim().equalsIgnoreCase("egg")) {
                        color = context.getResources().getColor(R.color.egg_color);
                    }else if (orderProductModel.getVariantID().getType().trim().equalsIgnoreCase("jain")) {
                        color = context.getResources().getColor(R.color.jain_color);
                    }else if (orderProductModel.getVariantID().getType().trim().equalsIgnoreCase("none")) {
                        color = context.getResources().getColor(R.color.none_color);
                    }

                    // A new indicator drawable is fetched on each bind, wrapped so DrawableCompat
                    // can tint it, and given the chosen colour.
                    Drawable mDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(context,R.drawable.indicator));
                    DrawableCompat.setTint(mDrawable, color);
                    itemViewHolder.vegTypeimageIndicator.setImageDrawable(mDrawable);
                }else {
                    // Hiding it here resets recycled holders that showed an indicator for an
                    // earlier item.
                    itemViewHolder.vegTypeimageIndicator.setVisibility(View.GONE);
                }

                break;
            case 5:
                CompleteOrderViewHolder completeOrderViewHolder=(CompleteOrderViewHolder) holder;

                OrderDataModel orderDataModel =(OrderDataModel) cruzoArrayList.get(position);

                // The first asset of the customer is used as the profile picture, with the person
                // icon as placeholder, error and no-asset fallback.
                if (orderDataModel.getOrder().getUserID().getAssets()!=null && orderDataModel.getOrder().getUserID().getAssets().size()>0){

                    Picasso.get().load(orderDataModel.getOrder().getUserID().getAssets().get(0))
                            .placeholder(R.drawable.ic_person_white_24dp)
                            .error(R.drawable.ic_person_white_24dp)
                            .into(completeOrderViewHolder.profileImageView);
                }else {
                    completeOrderViewHolder.profileImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_person_white_24dp));
                }
                // The localized order label and the short order ID are joined without a separator
                // before capitalizing.
                completeOrderViewHolder.orderNumber.setText(UtilMethods.capitalize(context.getResources().getString(R.string.order)+orderDataModel.getOrder().getShortOrderID()));
                completeOrderViewHolder.storeName.setText(orderDataModel.getSellerDetails().getSellerName());
                completeOrderViewHolder.profileNameTextView.setText(UtilMethods.capitalize(orderDataModel.getOrder().getUserID().getFirstName()+" "+orderDataModel.getOrder().getUserID().getLastName()));

                // The address text is set when an address object is present and cleared otherwise.
                if (orderDataModel.getOrder().getAddressID()!=null){

                    String address= UtilMethods.capitalize(orderDataModel.getOrder().getAddressID().getName())+"\n"+UtilMethods.capitalize(orderDataModel.getOrder().getAddressID().getAddressLine1());
                    if (orderDataModel.getOrder().getAddressID().getFloor()!=null && !orderDataModel.getOrder().getAddressID().getFloor().matches("") && !orderDataModel.getOrder().getAddressID().getFloor().matches(" ")){
                        address+=", "+UtilMethods.capitalize(orderDataModel.getOrder().getAddressID().getFloor());
                    }
                    if (orderDataModel.getOrder().getAddressID().getLandmark()!=null && !orderDataModel.getOrder().getAddressID().getLandmark().matches("") && !orderDataModel.getOrder().getAddressID().getLandmark().matches(" ")){
                        address+=", "+UtilMethods.capitalize(orderDataModel.getOrder().getAddressID().getLandmark());
                    }

                    completeOrderViewHolder.addressTextView.setText(address);
                }else {
                    completeOrderViewHolder.addressTextView.setText("");
                }
                // A fresh listener is attached on each bind and captures this bind's model, so a
                // recycled holder dials the number of the item it now shows.
                completeOrderViewHolder.customerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The digit count comes from the number's string form: a 12-digit value is
                        // dialled as "tel:+" followed by the digits, while a 10-digit value gets
                        // no plus sign.
                        int numberCount = String.valueOf(orderDataModel.getOrder().getContactNumber()).length();

                        Intent intent = new Intent(Intent.ACTION_DIAL);

                        // numbers longer than 10 digits carry a country code
                        if(numberCount>10) {
                            intent.setData(Uri.parse("tel:+" + orderDataModel.getOrder().getContactNumber()));
                        }else {
                            intent.setData(Uri.parse("tel:" + orderDataModel.getOrder().getContactNumber()));
                        }
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call.
                        context.startActivity(intent);
                    }
                });

                completeOrderViewHolder.supportCallLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context, HelpLiveChatActivity.class);
                        // The whole order model travels as an extra, which compiles only because
                        // OrderDataModel is Serializable or Parcelable.
                        intent.putExtra("HELP_CHAT_INTENT",orderDataModel);
                        context.startActivity(intent);
                    }
                });
                break;
        }

    }



    @Override
    public int getItemCount() {
        // One row per list entry, with no extra header or footer rows.
        return cruzoArrayList.size();
    }
    public interface OnEComItemClickListener{
        void onEComItemClickListener(Object object, int position);
    }



    /**
     * Holder for kind 5; every view is looked up once here, and an id absent from the inflated
     * layout leaves its field null.
     */
    public class CompleteOrderViewHolder extends RecyclerView.ViewHolder {
        final ImageView profileImageView;
        final TextView orderNumber,storeName;
        final TextView profileNameTextView;
        final TextView addressTextView;

        final LinearLayout customerLayout,supportCallLayout;

        public CompleteOrderViewHolder(View itemView) {
            super(itemView);

            profileImageView = itemView.findViewById(R.id.profileImageView);
            orderNumber= itemView.findViewById(R.id.orderNumber);
            storeName= itemView.findViewById(R.id.storeName);
            profileNameTextView = itemView.findViewById(R.id.profileNameTextView);
            addressTextView = itemView.findViewById(R.id.addressTextView);
            customerLayout = itemView.findViewById(R.id.customerLayout);
            supportCallLayout = itemView.findViewById(R.id.supportCallLayout);
        }

    }

    /**
     * Holder for kind 4, whose views are found once per inflated row and reused on every bind.
     */
    public class OrderItemListViewHolder extends RecyclerView.ViewHolder {

        final TextView titleTextView;
        final TextView descriptionTextView;
        final TextView priceTextView;
        final TextView quantitySizeTextView;
        final TextView itemPrice;
        final ImageView itemImage;
        final View divideView;
        final ImageView vegTypeimageIndicator;
        public OrderItemListViewHolder(View itemView) {
            super(itemView);
            itemPrice = itemView.findViewById(R.id.itemPrice);
            itemImage=itemView.findViewById(R.id.itemImageView);
            titleTextView=itemView.findViewById(R.id.itemName);
            descriptionTextView=itemView.findViewById(R.id.itemDescription);
            quantitySizeTextView=itemView.findViewById(R.id.quantitySizeTextView);
            priceTextView=itemView.findViewById(R.id.priceTextView);
            divideView=itemView.findViewById(R.id.divideView);
            vegTypeimageIndicator=itemView.findViewById(R.id.vegTypeimageIndicator);

        }
    }


}
