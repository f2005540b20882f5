/*
 * Binds SelecaoPOJO rows to lista_clientes cards and completes each card with the city name and
 * state, looked up by the city key held in field 8. For tipoDeUsuario "EXTERNO" the lookup runs at
 * once against the local DbHelper while the card is bound. For "INTERNO" the two views are
 * cleared, and an asynchronous DatabaseInterna SELECT fills them later, only if the card still
 * shows the same position. For any other value the city fields are left as they were. Card taps go
 * to the caller's listener with the tapped position.
 */
package com.mobile.psi.psipedidos3.selecao;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.DatabaseInterna;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SelecaoClienteAdapter
        extends RecyclerView.Adapter<SelecaoClienteAdapter.ViewHolder> {

    private final List<SelecaoPOJO> CLASSE;
    private final Context context;
    /**
     * Compared against exactly "EXTERNO" and "INTERNO" and must not be null, since binding calls
     * equals on it.
     */
    private String tipoDeUsuario;
    private final MyAdapterListener onClickListener;
    /**
     * Set the first time an "EXTERNO" row is bound and reused after that; it stays null for other
     * user types.
     */
    private DbHelper mydb;

    public SelecaoClienteAdapter (List<SelecaoPOJO> selecaoPOJOS, Context context, String tipoDeUsuario, MyAdapterListener onClickListener) {
        this.CLASSE = selecaoPOJOS;
        this.context = context;
        this.tipoDeUsuario = tipoDeUsuario;
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder (ViewGroup viewGroup,int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lista_clientes, viewGroup,false);
        return new SelecaoClienteAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder (ViewHolder holder, int position) {
        if(holder.getAbsoluteAdapterPosition() % 2 == 0){
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context,R.color.cinzaBotaoSistema));
        }else{
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
        }
        // Fields 1 to 7 go straight into the first seven text views. Field 8 is a city key and is
        // never shown itself; field 9 only controls whether the overdue marker is visible.
        SelecaoPOJO classeSELECT = CLASSE.get(position);
        holder.campo1.setText(classeSELECT.getmCampo1());
        holder.campo2.setText(classeSELECT.getmCampo2());
        holder.campo3.setText(classeSELECT.getmCampo3());
        holder.campo4.setText(classeSELECT.getmCampo4());
        holder.campo5.setText(classeSELECT.getmCampo5());
        holder.campo6.setText(classeSELECT.getmCampo6());
        holder.campo7.setText(classeSELECT.getmCampo7());
        // Field 9 must not be null. This means rows built with the eight-argument SelecaoPOJO
        // constructor, which leaves it null, cannot be shown here.
        if(classeSELECT.getmCampo9().equals("")){
            holder.valorAtrasado.setVisibility(View.GONE);
        }else {
            holder.valorAtrasado.setVisibility(View.VISIBLE);
        }
        if(tipoDeUsuario.equals("EXTERNO")){
            mydb = DbHelper.getInstance(context);
            // Runs on the binding thread, once for every card bound, and selects Cid_nome and
            // Cid_cd_estado from the cidade table where Cid_controle matches field 8.
            Cursor resultado = mydb.selectCMPPSi(new String[]{"cidade"}, new String[]{"Cid_nome", "Cid_cd_estado"}, "Cid_controle=?", new String[]{classeSELECT.getmCampo8()}, null);
            try {
                // If no city matches, both views are cleared so a recycled card does not keep the
                // city of its previous row. If several rows match, only the first is used.
                if (resultado.getCount() > 0) {
                    resultado.moveToFirst();
                    holder.campo8.setText(resultado.getString(resultado.getColumnIndex("Cid_nome")));
                    holder.campo9.setText(resultado.getString(resultado.getColumnIndex("Cid_cd_estado")));
                } else {
                    holder.campo8.setText("");
                    holder.campo9.setText("");
                }
            } finally {
                // The finally block closes the cursor whether or not reading it throws.
                resultado.close();
            }
        }else if(tipoDeUsuario.equals("INTERNO")){
            // The views are cleared first, so the card stays blank until the async query answers
            // and never shows a stale city from its previous row.
            holder.campo8.setText("");
            holder.campo9.setText("");
            // The key is put straight into the SQL text inside single quotes, and LIMIT 1 keeps at
            // most one row.
            String selectCidade = " SELECT Cid_nome,Cid_cd_estado FROM 's_database_entidade'.cidade WHERE Cid_controle = " +
                    "'"+ classeSELECT.getmCampo8() +"' LIMIT 1 ";
            ArrayList<String> stringArrayList = new ArrayList<>();
            stringArrayList.add(selectCidade);
            DatabaseInterna.operacaoDatabaseInterna db = new DatabaseInterna.operacaoDatabaseInterna(context, false, "SELECT", stringArrayList, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                @Override
                public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                    if(realizouOperacao){
                        if(resultado != null){
                            try {
                                // The callback can arrive after the card has scrolled away and
                                // been reused for another row. Comparing the holder's current
                                // position with the position captured at bind time drops such late
                                // results; for example, a card bound at 3 and then reused for 10
                                // ignores the answer for row 3.
                                if(resultado.next() && holder.getAbsoluteAdapterPosition() == position){
                                    holder.campo8.setText(resultado.getString("Cid_nome"));
                                    holder.campo9.setText(resultado.getString("Cid_cd_estado"));
                                }
                                // The result set is closed whether or not a row was used. If there
                                // is no success or no result set, nothing happens and the views
                                // stay blank.
                                resultado.close();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            // Starts the query; onBindViewHolder returns before the result arrives.
            db.execute();
        }

    }

    @Override
    public int getItemCount () {
        return CLASSE.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private final CardView cardView;
        TextView campo1;
        TextView campo2;
        TextView campo3;
        TextView campo4;
        TextView campo5;
        TextView campo6;
        TextView campo7;
        TextView campo8;
        TextView campo9;
        TextView valorAtrasado;

        ViewHolder(View itemView) {
            super(itemView);

            this.cardView = itemView.findViewById(R.id.itemClientesCardView);
            this.campo1 = itemView.findViewById(R.id.itemClientesCodigo);
            this.campo2 = itemView.findViewById(R.id.itemClientesNome);
            this.campo3 = itemView.findViewById(R.id.itemClientesFantasia);
            this.campo4 = itemView.findViewById(R.id.itemClientesDocumento1);
            this.campo5 = itemView.findViewById(R.id.itemClientesTelefone);
            this.campo6 = itemView.findViewById(R.id.itemClientesEndereco);
            this.campo7 = itemView.findViewById(R.id.itemClientesBairro);
            this.campo8 = itemView.findViewById(R.id.itemClientesCidade);
            this.campo9 = itemView.findViewById(R.id.itemClientesEstado);
            this.valorAtrasado = itemView.findViewById(R.id.itemClientesValorAtraso);

            itemView.findViewById(R.id.itemClientesCardView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses getAdapterPosition, while the other adapters here use
                    // getAbsoluteAdapterPosition.
                    onClickListener.cliqueCardview(v,getAdapterPosition());
                }
            });
        }
    }

    public interface MyAdapterListener{
        void cliqueCardview(View v,int position);
    }
}
