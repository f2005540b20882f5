/*
 * RecyclerView adapter that draws each ClientesPOJO as a card with three text fields and
 * alternating background colours. It forwards card taps to a listener supplied by the owning
 * screen. The adapter holds the caller's list by reference, so that list must not be changed
 * without notifying the adapter.
 */
package com.mobile.psi.psipedidos3.moduloAmbienteVirtual;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.moduloClientes.ClientesPOJO;

import java.util.List;

public class AmbienteVirtualAdapter extends  RecyclerView.Adapter<AmbienteVirtualAdapter.ViewHolderVirtual> {

    private final Context context;
    /**
     * Same list object the activity fills. Clearing it there empties this adapter's data too.
     */
    private final List<ClientesPOJO> CLASSE;
    private final MyAdapterListener onClickListener;


    public interface MyAdapterListener  {
        void cliqueCardview(View v, int position);
    }

    /**
     * Package-private, so only classes in this package can build it.
     */
    AmbienteVirtualAdapter(List<ClientesPOJO> selecaoPOJOS, Context context, MyAdapterListener listener) {
        this.CLASSE = selecaoPOJOS;
        this.context = context;
        this.onClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolderVirtual onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lista_html, viewGroup, false);
        return new ViewHolderVirtual(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderVirtual holder, int position) {

        // Even absolute positions get cinzaBotaoSistema and odd ones get azulFundoCentral.
        // Position 0 is therefore grey, 1 blue and 2 grey again. The colour is re-set on every
        // bind, so recycled cards never keep the wrong colour.
        if (holder.getAbsoluteAdapterPosition() % 2 == 0) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));

        } else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
        }
        // position indexes the list directly, so it must stay within getItemCount, which is the
        // list size.
        ClientesPOJO classeSELECT = CLASSE.get(position);
        holder.campo1.setText(classeSELECT.getmCampo1());
        holder.campo2.setText(classeSELECT.getmCampo2());
        holder.campo3.setText(classeSELECT.getmCampo3());
    }

    @Override
    public int getItemCount() {
        return CLASSE.size();
    }

    /**
     * Inner, not static, so the click listener can reach the adapter's onClickListener field.
     */
    class ViewHolderVirtual extends RecyclerView.ViewHolder {
        TextView campo1, campo2, campo3;
        private final CardView cardView;

        ViewHolderVirtual(View itemView) {
            super(itemView);
            // The listener is attached once per holder here rather than in onBindViewHolder, so
            // rebinding never stacks listeners.
            cardView = itemView.findViewById(R.id.cardviewAmbienteVirtual);
            campo1 = itemView.findViewById(R.id.listaHtml_nomeCorreto);
            campo2 = itemView.findViewById(R.id.listaHtml_NomeEmpresa);
            campo3 = itemView.findViewById(R.id.listaHtml_nomeArrumado);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // reflects where the holder sits now.
                    onClickListener.cliqueCardview(v, getAdapterPosition());
                }
            });
            
        }

    }
}
