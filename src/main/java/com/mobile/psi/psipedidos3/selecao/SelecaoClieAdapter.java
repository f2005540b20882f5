/*
 * Fills lista_clientes cards from a list of CliePOJO client records and reports card taps with the
 * tapped position. ViewHolderClie finds ten text views and attaches the click handler once, when
 * the card is inflated; onBindViewHolder runs for each visible position and copies the record's
 * fields into those views. It also sets the alternating card colour and shows the
 * itemClientesValorAtraso view only for records that carry a late-payment value. The list is used
 * as passed in, so changes to it show up once RecyclerView is told to rebind.
 */
package com.mobile.psi.psipedidos3.selecao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;

import java.util.List;

public class SelecaoClieAdapter
        extends RecyclerView.Adapter<SelecaoClieAdapter.ViewHolderClie>{

    /**
     * Client records in display order; position n on screen is element n of this list.
     */
    private final List<CliePOJO> CLASSE;
    private final Context context;
    private final MyAdapterListener onClickListener;

    public SelecaoClieAdapter (List<CliePOJO> cliePOJo, Context context,MyAdapterListener onClickListener) {
        this.CLASSE = cliePOJo;
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolderClie onCreateViewHolder (ViewGroup parent,int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_clientes, parent,false);
        return new ViewHolderClie(v);
    }

    @Override
    public void onBindViewHolder (ViewHolderClie holder,int position) {
        // Position 0 gets cinzaBotaoSistema, 1 azulFundoCentral, 2 cinzaBotaoSistema again;
        // setting a colour in both branches clears the colour left from a recycled card's previous
        // row.
        if(holder.getAbsoluteAdapterPosition() % 2 == 0){
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context,R.color.cinzaBotaoSistema));
        }else{
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
        }
        // Each text view is written on every bind, so no text from a recycled card's earlier row
        // stays on screen.
        CliePOJO cliePJ = CLASSE.get(position);
        holder.cliCodigo.setText(cliePJ.getmControle());
        holder.cliNome.setText(cliePJ.getmNome());
        holder.cliFantasia.setText(cliePJ.getmFantasia());
        holder.cliDocumento.setText(cliePJ.getmDocumento1());
        holder.cliTelefone.setText(cliePJ.getmFone1());
        holder.cliEndereco.setText(cliePJ.getmEndereco());
        holder.cliBairro.setText(cliePJ.getmBairro());
        holder.cliCidade.setText(cliePJ.getmCidadeDescricao());
        holder.cliEstado.setText(cliePJ.getmEstado());

        // getmTemAtraso must not be null, because equals is called on it. An empty string hides
        // the view and takes up no space (GONE); any other value, even a space, shows it. The view
        // is only shown or hidden here and its text is never set.
        if(cliePJ.getmTemAtraso().equals("")){
            holder.cliAtrasado.setVisibility(View.GONE);
        }else {
            holder.cliAtrasado.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount () {
        return CLASSE.size();
    }

    /**
     * The field is public so it can find its views; lookups happen once per inflated card, not on
     * every bind.
     */
    class ViewHolderClie extends RecyclerView.ViewHolder{

        private final CardView cardView;
        TextView cliCodigo;
        TextView cliNome;
        TextView cliFantasia;
        TextView cliDocumento;
        TextView cliTelefone;
        TextView cliEndereco;
        TextView cliBairro;
        TextView cliCidade;
        TextView cliEstado;
        TextView cliAtrasado;

        public ViewHolderClie (View itemView) {
            super(itemView);
            this.cardView = itemView.findViewById(R.id.itemClientesCardView);
            this.cliCodigo = itemView.findViewById(R.id.itemClientesCodigo);
            this.cliNome = itemView.findViewById(R.id.itemClientesNome);
            this.cliFantasia = itemView.findViewById(R.id.itemClientesFantasia);
            this.cliDocumento = itemView.findViewById(R.id.itemClientesDocumento1);
            this.cliTelefone = itemView.findViewById(R.id.itemClientesTelefone);
            this.cliEndereco = itemView.findViewById(R.id.itemClientesEndereco);
            this.cliBairro = itemView.findViewById(R.id.itemClientesBairro);
            this.cliCidade = itemView.findViewById(R.id.itemClientesCidade);
            this.cliEstado = itemView.findViewById(R.id.itemClientesEstado);
            this.cliAtrasado = itemView.findViewById(R.id.itemClientesValorAtraso);

            // Reads the live absolute position at tap time, so it stays correct after rows are
            // inserted or removed above the card.
            itemView.findViewById(R.id.itemClientesCardView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.cliqueCardview(v,getAbsoluteAdapterPosition());
                }
            });
        }
    }

    /**
     * Implemented by the screen that owns the list to act on the tapped client.
     */
    public interface MyAdapterListener{
        void cliqueCardview(View v,int position);
    }
}
